/*
 * Checks how the saved data reacts to stored NBT it cannot use, and when it marks itself dirty. A
 * payload with an unsupported data version, a broken field, no version, a broken domain invariant
 * or a repeated player id still loads without throwing, but leaves the data unusable. loadPlayer
 * and savePlayer then throw, and save returns the original tag unchanged, fields it does not know
 * included. The payload helper builds one well-formed current-version tree that each test bends in
 * a single place.
 */
package dev.resourcelist.infrastructure.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.domain.model.PlayerResourceListState;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

import org.junit.jupiter.api.Test;

class ResourceListSavedDataTest {
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
    };
    private static final String PLAYER = "11111111-1111-1111-1111-111111111111";
    private static final String LIST = "22222222-2222-2222-2222-222222222222";
    private static final String ENTRY = "33333333-3333-3333-3333-333333333333";

    @Test
    void unsupportedDataVersionIsKeptAndWrittenBackWhileReadsAndWritesAreRefused() {
        CompoundTag payload = payload(PLAYER, ENTRY, 5);
        // Version 2 is refused as unsupported and kept as the source version; futureField is
        // content that only some other format version would understand.
        payload.putInt("dataVersion", 2);
        payload.putString("futureField", "kept");
        // The copy is taken before loading, so the comparison below checks the written tag against
        // the input as it arrived.
        CompoundTag original = payload.copy();

        ResourceListSavedData data = ResourceListSavedData.load(payload, REGISTRIES);

        assertFalse(data.isUsable());
        assertEquals(2, data.sourceDataVersion());
        UnsupportedDataVersionException refused = assertThrows(UnsupportedDataVersionException.class,
                () -> data.loadPlayer(UUID.fromString(PLAYER)));
        assertEquals(2, refused.foundVersion());
        assertThrows(UnsupportedDataVersionException.class,
                () -> data.savePlayer(UUID.randomUUID(), PlayerResourceListState.empty()));
        // save must hand back exactly the input, futureField included, so a world holding data of
        // another version keeps that content when written.
        assertEquals(original, data.save(new CompoundTag(), REGISTRIES));
    }

    @Test
    void brokenPayloadsAreKeptAndWrittenBackWhileReadsAndWritesAreRefused() {
        CompoundTag missingVersion = payload(PLAYER, ENTRY, 5);
        missingVersion.remove("dataVersion");
        CompoundTag unknownDefault = payload(PLAYER, ENTRY, 5);
        // Decodes fine but breaks a domain invariant: the default list id names no list.
        playerTag(unknownDefault, 0).putString("defaultListId", UUID.randomUUID().toString());
        // Each entry breaks a different layer: UUID parsing, the quantity range, the version field
        // and a domain invariant. The map key labels assertion failures.
        Map<String, CompoundTag> broken = Map.of(
                "bad UUID", payload("not-a-uuid", ENTRY, 5),
                "zero quantity", payload(PLAYER, ENTRY, 0),
                "missing dataVersion", missingVersion,
                "domain invariant", unknownDefault);

        // Map.of gives no iteration order, but each case builds its own data, so the order does
        // not matter.
        broken.forEach((name, payload) -> {
            CompoundTag original = payload.copy();
            ResourceListSavedData data = ResourceListSavedData.load(payload, REGISTRIES);

            assertFalse(data.isUsable(), name);
            // loadIssue records why the data was rejected.
            assertTrue(data.loadIssue().isPresent(), name);
            // Reads and writes are both refused with InvalidPersistedDataException, a different
            // exception from the version case above.
            assertThrows(InvalidPersistedDataException.class, () -> data.loadPlayer(UUID.fromString(PLAYER)), name);
            assertThrows(InvalidPersistedDataException.class,
                    () -> data.savePlayer(UUID.randomUUID(), PlayerResourceListState.empty()), name);
            assertEquals(original, data.save(new CompoundTag(), REGISTRIES), name);
        });
    }

    @Test
    void duplicatePlayerIdsMakeTheDataUnusable() {
        CompoundTag payload = payload(PLAYER, ENTRY, 5);
        // Copying the first player entry yields a second entry with the same playerId.
        CompoundTag second = playerTag(payload, 0).copy();
        ((ListTag) payload.get("players")).add(second);
        CompoundTag original = payload.copy();

        ResourceListSavedData data = ResourceListSavedData.load(payload, REGISTRIES);

        assertFalse(data.isUsable());
        // The issue text names the duplicate, which is the part this check looks for.
        assertTrue(data.loadIssue().orElseThrow().contains("Duplicate"));
        assertThrows(InvalidPersistedDataException.class, () -> data.loadPlayer(UUID.fromString(PLAYER)));
        // The tag with both entries is written back as it was read.
        assertEquals(original, data.save(new CompoundTag(), REGISTRIES));
    }

    @Test
    void savingUnchangedStateDoesNotMarkDirty() {
        UUID player = UUID.randomUUID();
        PlayerResourceListState state = PlayerResourceListState.empty();
        state.addManualResource(state.getOrCreateDefaultList().id(), new ItemRef("minecraft:coal"), 4);
        // A saved data made with the constructor starts empty and usable, with no NBT needed.
        ResourceListSavedData data = new ResourceListSavedData();

        data.savePlayer(player, state);
        // The first save of a player's state counts as a change.
        assertTrue(data.isDirty());
        // Clearing the flag by hand lets the next steps show whether a save sets it again.
        data.setDirty(false);

        // Saving the same state again leaves the flag clear, so equal content does not count as a
        // change.
        data.savePlayer(player, state);
        assertFalse(data.isDirty());
        // An equal state rebuilt from the stored record is not a change either.
        data.savePlayer(player, data.loadPlayer(player));
        assertFalse(data.isDirty());

        // One more coal in the same list changes the stored content, so the next save sets the
        // flag.
        state.addManualResource(state.getOrCreateDefaultList().id(), new ItemRef("minecraft:coal"), 1);
        data.savePlayer(player, state);
        assertTrue(data.isDirty());
    }

    /** A current-version payload with one player owning one custom list holding one manual entry. */
    private static CompoundTag payload(String playerId, String entryId, long quantity) {
        CompoundTag entry = new CompoundTag();
        entry.putString("id", entryId);
        entry.putString("item", "minecraft:coal");
        entry.putLong("requiredQuantity", quantity);
        ListTag manual = new ListTag();
        manual.add(entry);

        CompoundTag list = new CompoundTag();
        list.putString("id", LIST);
        list.putString("customName", "Iron");
        list.put("targets", new ListTag());
        list.put("manualResources", manual);
        ListTag lists = new ListTag();
        lists.add(list);

        CompoundTag player = new CompoundTag();
        player.putString("playerId", playerId);
        player.putString("activeListId", LIST);
        player.put("lists", lists);
        ListTag players = new ListTag();
        players.add(player);

        CompoundTag root = new CompoundTag();
        // Using the current version constant keeps the payload valid, so only the field a test
        // changes is at fault.
        root.putInt("dataVersion", PersistenceFormat.CURRENT_DATA_VERSION);
        root.put("players", players);
        return root;
    }

    /**
     * Reads the player compound at the given index; the helper payload builds one player, at index
     * 0.
     */
    private static CompoundTag playerTag(CompoundTag payload, int index) {
        return ((ListTag) payload.get("players")).getCompound(index);
    }
}
