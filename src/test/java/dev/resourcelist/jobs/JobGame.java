package dev.resourcelist.jobs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import standin.StandInGame;

/** Plays the stand-in game the way a person does at its console; each call returns what the game printed. */
final class JobGame {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    final StandInGame game;

    JobGame(String loader, Path world) {
        try {
            game = StandInGame.start(loader, world, new PrintStream(printed, true, StandardCharsets.UTF_8));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    String run(String... commands) {
        printed.reset();
        for (String command : commands) game.command(command);
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** Opens the resource list screen and lets the lists arrive. */
    String open() {
        return run("key", "tick 2", "screen");
    }

    /** From the open resource list screen: picks an item by search and adds it with a quantity. */
    String add(String section, String search, String item, long quantity) {
        return run("click " + section, "type " + search, "click " + item, "focus", "type " + quantity, "click Add", "tick 3", "screen");
    }
}
