/*
 * Codec building blocks reused by the persisted records: a string-backed UUID codec, a codec for
 * longs above zero, and string codecs that accept a value only when a domain reference can be
 * built from it.
 */
package dev.resourcelist.infrastructure.persistence.dto;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import dev.resourcelist.domain.exception.DomainException;
import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.domain.model.RecipeRef;

import java.util.UUID;
import java.util.function.Function;

/// Shared codec primitives for persisted data while preserving domain invariants.
/// <p>
/// Reference codecs validate strings through the domain constructors and keep
/// the stored strings unchanged.
@SuppressWarnings("java:S1118")
final class PersistenceCodecs {
	/**
	 * Malformed text makes fromString throw, which becomes an error result naming the value
	 * instead of an exception; encoding writes the toString form.
	 */
	static final Codec<UUID> UUID = Codec.STRING.comapFlatMap(value -> {
		try {
			return DataResult.success(java.util.UUID.fromString(value));
		} catch (IllegalArgumentException exception) {
			return DataResult.error(() -> "Invalid UUID: " + value);
		}
	}, java.util.UUID::toString);

	/**
	 * Accepts 1 and above; 0 or -5 yields an error result quoting the value.
	 */
	static final Codec<Long> POSITIVE_LONG = Codec.LONG
			.validate(value -> value > 0 ? DataResult.success(value)
					: DataResult.error(() -> "Quantity must be greater than zero: " + value));

	static final Codec<String> ITEM_REF = validatedReference(ItemRef::new, "ItemRef");

	static final Codec<String> RECIPE_REF = validatedReference(RecipeRef::new, "RecipeRef");

	private PersistenceCodecs() {
	}

	/**
	 * Only DomainException becomes an error result, such as "ItemRef is invalid: …"; any other
	 * exception thrown by the constructor propagates out of decoding.
	 */
	private static Codec<String> validatedReference(Function<String, ?> constructor, String typeName) {
		return Codec.STRING.validate(value -> {
			try {
				constructor.apply(value);
				return DataResult.success(value);
			} catch (DomainException exception) {
				return DataResult.error(() -> typeName + " is invalid: " + value);
			}
		});
	}
}
