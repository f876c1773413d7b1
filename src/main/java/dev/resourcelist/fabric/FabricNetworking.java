/*
 * Connects the mod's custom packets to Fabric networking. The common entrypoint calls
 * registerServerboundPayloads, which registers stream codecs for twelve serverbound and five
 * clientbound payload types and routes every serverbound type to one handler. That handler gives
 * the sending player and payload to ServerResourceListRequestHandler, then sends the result
 * straight back to that player. The client entrypoint calls registerClientboundPayloads, whose
 * receivers move onto the client thread and pass each reply to ClientboundPayloadDispatcher.
 */
package dev.resourcelist.fabric;

import dev.resourcelist.infrastructure.network.ClientboundPayloadDispatcher;
import dev.resourcelist.infrastructure.network.payload.C2SPayloads;
import dev.resourcelist.infrastructure.network.payload.S2CPayloads;
import dev.resourcelist.infrastructure.network.server.ServerResourceListRequestHandler;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class FabricNetworking {
	/**
	 * Holds only static methods, so it is never instantiated.
	 */
	private FabricNetworking() {
	}

	/**
	 * All codecs are registered before any receiver, the clientbound ones too: a dedicated server
	 * runs only the main entrypoint and needs them to send its replies. A new serverbound type needs
	 * a line in both blocks, or it is neither decoded nor handled.
	 */
	public static void registerServerboundPayloads() {
		registerC2S(C2SPayloads.RequestLists.TYPE, C2SPayloads.RequestLists.CODEC);
		registerC2S(C2SPayloads.RequestProgress.TYPE, C2SPayloads.RequestProgress.CODEC);
		registerC2S(C2SPayloads.AddTarget.TYPE, C2SPayloads.AddTarget.CODEC);
		registerC2S(C2SPayloads.ConfirmRecipe.TYPE, C2SPayloads.ConfirmRecipe.CODEC);
		registerC2S(C2SPayloads.AddManual.TYPE, C2SPayloads.AddManual.CODEC);
		registerC2S(C2SPayloads.IncrementTarget.TYPE, C2SPayloads.IncrementTarget.CODEC);
		registerC2S(C2SPayloads.IncrementManual.TYPE, C2SPayloads.IncrementManual.CODEC);
		registerC2S(C2SPayloads.RemoveTarget.TYPE, C2SPayloads.RemoveTarget.CODEC);
		registerC2S(C2SPayloads.RemoveManual.TYPE, C2SPayloads.RemoveManual.CODEC);
		registerC2S(C2SPayloads.CreateCustomList.TYPE, C2SPayloads.CreateCustomList.CODEC);
		registerC2S(C2SPayloads.SetActiveList.TYPE, C2SPayloads.SetActiveList.CODEC);
		registerC2S(C2SPayloads.DeleteCustomList.TYPE, C2SPayloads.DeleteCustomList.CODEC);
		// Each of these five types has a matching receiver in registerClientboundPayloads.
		registerS2C(S2CPayloads.ListsResponse.TYPE, S2CPayloads.ListsResponse.CODEC);
		registerS2C(S2CPayloads.ProgressResponse.TYPE, S2CPayloads.ProgressResponse.CODEC);
		registerS2C(S2CPayloads.AddTargetResponse.TYPE, S2CPayloads.AddTargetResponse.CODEC);
		registerS2C(S2CPayloads.ConfirmRecipeResponse.TYPE, S2CPayloads.ConfirmRecipeResponse.CODEC);
		registerS2C(S2CPayloads.CommandResponse.TYPE, S2CPayloads.CommandResponse.CODEC);

		// All twelve receivers share one method reference. That works because handle accepts the
		// common serverbound supertype, so the server-side request handler decides what each
		// payload means.
		ServerPlayNetworking.registerGlobalReceiver(C2SPayloads.RequestLists.TYPE, FabricNetworking::handle);
		ServerPlayNetworking.registerGlobalReceiver(C2SPayloads.RequestProgress.TYPE, FabricNetworking::handle);
		ServerPlayNetworking.registerGlobalReceiver(C2SPayloads.AddTarget.TYPE, FabricNetworking::handle);
		ServerPlayNetworking.registerGlobalReceiver(C2SPayloads.ConfirmRecipe.TYPE, FabricNetworking::handle);
		ServerPlayNetworking.registerGlobalReceiver(C2SPayloads.AddManual.TYPE, FabricNetworking::handle);
		ServerPlayNetworking.registerGlobalReceiver(C2SPayloads.IncrementTarget.TYPE, FabricNetworking::handle);
		ServerPlayNetworking.registerGlobalReceiver(C2SPayloads.IncrementManual.TYPE, FabricNetworking::handle);
		ServerPlayNetworking.registerGlobalReceiver(C2SPayloads.RemoveTarget.TYPE, FabricNetworking::handle);
		ServerPlayNetworking.registerGlobalReceiver(C2SPayloads.RemoveManual.TYPE, FabricNetworking::handle);
		ServerPlayNetworking.registerGlobalReceiver(C2SPayloads.CreateCustomList.TYPE, FabricNetworking::handle);
		ServerPlayNetworking.registerGlobalReceiver(C2SPayloads.SetActiveList.TYPE, FabricNetworking::handle);
		ServerPlayNetworking.registerGlobalReceiver(C2SPayloads.DeleteCustomList.TYPE, FabricNetworking::handle);
	}

	/**
	 * One receiver per clientbound type, whose codec registerServerboundPayloads has registered;
	 * every type goes through the same dispatcher.
	 */
	public static void registerClientboundPayloads() {
		// The receivers are identical apart from the type. Each one queues the dispatch on the
		// client's executor, so the dispatcher runs as a client task and not inside the receiver
		// callback.
		ClientPlayNetworking.registerGlobalReceiver(S2CPayloads.ListsResponse.TYPE,
			(payload, context) -> context.client().execute(() -> ClientboundPayloadDispatcher.handle(payload)));
		ClientPlayNetworking.registerGlobalReceiver(S2CPayloads.ProgressResponse.TYPE,
			(payload, context) -> context.client().execute(() -> ClientboundPayloadDispatcher.handle(payload)));
		ClientPlayNetworking.registerGlobalReceiver(S2CPayloads.AddTargetResponse.TYPE,
			(payload, context) -> context.client().execute(() -> ClientboundPayloadDispatcher.handle(payload)));
		ClientPlayNetworking.registerGlobalReceiver(S2CPayloads.ConfirmRecipeResponse.TYPE,
			(payload, context) -> context.client().execute(() -> ClientboundPayloadDispatcher.handle(payload)));
		ClientPlayNetworking.registerGlobalReceiver(S2CPayloads.CommandResponse.TYPE,
			(payload, context) -> context.client().execute(() -> ClientboundPayloadDispatcher.handle(payload)));
	}

	/**
	 * The type bound limits this helper to serverbound records, so a clientbound type cannot be
	 * registered in the wrong direction by mistake. The codec may read from any supertype of the
	 * registry-aware buffer.
	 */
	private static <T extends C2SPayloads.C2SPayload> void registerC2S(CustomPacketPayload.Type<T> type,
		StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
		PayloadTypeRegistry.playC2S().register(type, codec);
	}

	/**
	 * This is the mirror of registerC2S: the bound admits only clientbound records, which go into
	 * the playS2C registry.
	 */
	private static <T extends S2CPayloads.S2CPayload> void registerS2C(CustomPacketPayload.Type<T> type,
		StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
		PayloadTypeRegistry.playS2C().register(type, codec);
	}

	/**
	 * Each serverbound request produces one send back to its sender, whatever its type.
	 */
	private static void handle(C2SPayloads.C2SPayload payload, ServerPlayNetworking.Context context) {
		// The whole exchange runs as one task on the server's executor: reading the sender,
		// handling the request and sending the reply.
		context.server().execute(() -> {
			ServerPlayer sender = context.player();
			// The reply is whatever payload the request handler returns. It can be encoded only if
			// its type is among the clientbound types registered in registerServerboundPayloads.
			ServerPlayNetworking.send(sender, ServerResourceListRequestHandler.handle(sender, payload));
		});
	}
}
