/*
 * Registers all network payloads under a version string built from
 * NetworkProtocolManifest.FORMAT_VERSION, binding twelve client-to-server request types to one
 * handler and five server-to-client response types to ClientboundPayloadDispatcher. Requests flow
 * through handle, which passes the sending server player and the payload to
 * ServerResourceListRequestHandler and replies with its result on the same context.
 * registerPayloads runs from RegisterPayloadHandlersEvent, which the mod constructor subscribes to
 * on the mod event bus.
 */
package dev.resourcelist.neoforge;

import dev.resourcelist.infrastructure.network.ClientboundPayloadDispatcher;
import dev.resourcelist.infrastructure.network.NetworkProtocolManifest;
import dev.resourcelist.infrastructure.network.payload.C2SPayloads;
import dev.resourcelist.infrastructure.network.payload.S2CPayloads;
import dev.resourcelist.infrastructure.network.server.ServerResourceListRequestHandler;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class NeoForgeNetworking {
	private NeoForgeNetworking() {
	}

	public static void registerPayloads(RegisterPayloadHandlersEvent event) {
		// The version is the decimal text of FORMAT_VERSION, so a value of 3 becomes "3"; NeoForge
		// compares this string between client and server, so a change to the payload format needs
		// a new constant.
		PayloadRegistrar registrar = event.registrar(Integer.toString(NetworkProtocolManifest.FORMAT_VERSION));
		// Each request is delivered to handle as a C2SPayloads.C2SPayload, leaving the choice of
		// action by request kind to ServerResourceListRequestHandler.
		registrar.playToServer(C2SPayloads.RequestLists.TYPE, C2SPayloads.RequestLists.CODEC,
				NeoForgeNetworking::handle);
		registrar.playToServer(C2SPayloads.RequestProgress.TYPE, C2SPayloads.RequestProgress.CODEC,
				NeoForgeNetworking::handle);
		registrar.playToServer(C2SPayloads.AddTarget.TYPE, C2SPayloads.AddTarget.CODEC, NeoForgeNetworking::handle);
		registrar.playToServer(C2SPayloads.ConfirmRecipe.TYPE, C2SPayloads.ConfirmRecipe.CODEC,
				NeoForgeNetworking::handle);
		registrar.playToServer(C2SPayloads.AddManual.TYPE, C2SPayloads.AddManual.CODEC, NeoForgeNetworking::handle);
		registrar.playToServer(C2SPayloads.IncrementTarget.TYPE, C2SPayloads.IncrementTarget.CODEC,
				NeoForgeNetworking::handle);
		registrar.playToServer(C2SPayloads.IncrementManual.TYPE, C2SPayloads.IncrementManual.CODEC,
				NeoForgeNetworking::handle);
		registrar.playToServer(C2SPayloads.RemoveTarget.TYPE, C2SPayloads.RemoveTarget.CODEC,
				NeoForgeNetworking::handle);
		registrar.playToServer(C2SPayloads.RemoveManual.TYPE, C2SPayloads.RemoveManual.CODEC,
				NeoForgeNetworking::handle);
		registrar.playToServer(C2SPayloads.CreateCustomList.TYPE, C2SPayloads.CreateCustomList.CODEC,
				NeoForgeNetworking::handle);
		registrar.playToServer(C2SPayloads.SetActiveList.TYPE, C2SPayloads.SetActiveList.CODEC,
				NeoForgeNetworking::handle);
		registrar.playToServer(C2SPayloads.DeleteCustomList.TYPE, C2SPayloads.DeleteCustomList.CODEC,
				NeoForgeNetworking::handle);
		// The context argument is unused; each response goes straight to
		// ClientboundPayloadDispatcher.handle.
		registrar.playToClient(S2CPayloads.ListsResponse.TYPE, S2CPayloads.ListsResponse.CODEC,
				(payload, context) -> ClientboundPayloadDispatcher.handle(payload));
		registrar.playToClient(S2CPayloads.ProgressResponse.TYPE, S2CPayloads.ProgressResponse.CODEC,
				(payload, context) -> ClientboundPayloadDispatcher.handle(payload));
		registrar.playToClient(S2CPayloads.AddTargetResponse.TYPE, S2CPayloads.AddTargetResponse.CODEC,
				(payload, context) -> ClientboundPayloadDispatcher.handle(payload));
		registrar.playToClient(S2CPayloads.ConfirmRecipeResponse.TYPE, S2CPayloads.ConfirmRecipeResponse.CODEC,
				(payload, context) -> ClientboundPayloadDispatcher.handle(payload));
		registrar.playToClient(S2CPayloads.CommandResponse.TYPE, S2CPayloads.CommandResponse.CODEC,
				(payload, context) -> ClientboundPayloadDispatcher.handle(payload));
	}

	/**
	 * When context.player() is not a ServerPlayer, the request is dropped with no reply; otherwise
	 * whatever the request handler returns is sent back to that sender.
	 */
	private static void handle(C2SPayloads.C2SPayload payload, IPayloadContext context) {
		if (context.player() instanceof ServerPlayer sender)
			context.reply(ServerResourceListRequestHandler.handle(sender, payload));
	}
}
