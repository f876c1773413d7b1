/*
 * Keeps every player's Resource List state for a world as vanilla saved data and reads and writes
 * it as NBT. Decoding ends in one of three load states: current data is parsed and validated,
 * while an unsupported version or a malformed payload keeps the raw payload and leaves the player
 * map empty. In those two states every player access throws through ensureUsable, and saving
 * writes the raw payload back unchanged, so unreadable data is never overwritten. States are
 * stored in persisted form and converted to the domain model on each load and save.
 */
package dev.resourcelist.infrastructure.persistence;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.Dynamic;

import dev.resourcelist.domain.model.PlayerResourceListState;
import dev.resourcelist.infrastructure.persistence.dto.PersistedPlayerState;
import dev.resourcelist.infrastructure.persistence.dto.PersistedWorldData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

import org.slf4j.Logger;

public final class ResourceListSavedData extends SavedData {
    /**
     * Key under which the repository looks this data up in level data storage.
     */
    public static final String SAVE_ID = "resourcelist_resource_lists";
    /**
     * PASSTHROUGH lets decode and encode work on the Dynamic directly, which is what allows an
     * unreadable payload to be written back as loaded.
     */
    public static final Codec<ResourceListSavedData> CODEC = Codec.PASSTHROUGH.xmap(
        ResourceListSavedData::decode,
        ResourceListSavedData::encode
    );
    /**
     * The constructor makes empty current data when none exists yet; load handles an existing tag.
     * The null DataFixTypes means no vanilla data fixing runs, so versions are checked only by
     * decode.
     */
    public static final SavedData.Factory<ResourceListSavedData> FACTORY = new SavedData.Factory<>(
        ResourceListSavedData::new,
        ResourceListSavedData::load,
        null
    );

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Default that asInt returns when dataVersion is absent or not numeric; such data is also
     * reported with this value as its source version.
     */
    private static final int MISSING_DATA_VERSION = Integer.MIN_VALUE;

    /**
     * Insertion-ordered, so snapshot writes players in load order followed by newly saved players.
     */
    private final Map<UUID, PersistedPlayerState> players;
    private final LoadStatus loadStatus;
    private final int sourceDataVersion;
    @Nullable
    private final String loadIssue;
    /**
     * Set only for unsupported or invalid loads; encode returns it in preference to the player
     * map.
     */
    @Nullable
    private final Dynamic<?> rawPayload;

    public ResourceListSavedData() {
        this(new LinkedHashMap<>(), LoadStatus.CURRENT, PersistenceFormat.CURRENT_DATA_VERSION, null, null);
    }

    private ResourceListSavedData(
        Map<UUID, PersistedPlayerState> players,
        LoadStatus loadStatus,
        int sourceDataVersion,
        @Nullable String loadIssue,
        @Nullable Dynamic<?> rawPayload
    ) {
        // Copying also turns the immutable Map.of() passed by the failure paths into a mutable
        // map.
        this.players = new LinkedHashMap<>(players);
        this.loadStatus = loadStatus;
        this.sourceDataVersion = sourceDataVersion;
        this.loadIssue = loadIssue;
        this.rawPayload = rawPayload;
    }

    public PlayerResourceListState loadPlayer(UUID playerId) {
        Objects.requireNonNull(playerId, "playerId");
        ensureUsable();
        PersistedPlayerState persisted = players.get(playerId);
        // A player with no stored record gets a fresh empty state, not an error.
        return persisted == null ? PlayerResourceListState.empty() : DomainStateMapper.toDomain(persisted);
    }

    /**
     * Compares the converted state with the stored record and marks the data dirty only on a
     * change, so repeated saves of the same state do not cause a rewrite.
     */
    public void savePlayer(UUID playerId, PlayerResourceListState state) {
        Objects.requireNonNull(playerId, "playerId");
        Objects.requireNonNull(state, "state");
        ensureUsable();

        PersistedPlayerState replacement = DomainStateMapper.toPersisted(playerId, state);
        PersistedPlayerState previous = players.get(playerId);
        // For a first save previous is null, equals returns false, and the record is inserted.
        if (!replacement.equals(previous)) {
            players.put(playerId, replacement);
            setDirty();
        }
    }

    public boolean containsPlayer(UUID playerId) {
        Objects.requireNonNull(playerId, "playerId");
        ensureUsable();
        return players.containsKey(playerId);
    }

    public int playerCount() {
        ensureUsable();
        return players.size();
    }

    public int sourceDataVersion() {
        return sourceDataVersion;
    }

    public boolean isUsable() {
        return loadStatus == LoadStatus.CURRENT;
    }

    public Optional<String> loadIssue() {
        return Optional.ofNullable(loadIssue);
    }

    PersistedWorldData snapshot() {
        ensureUsable();
        return new PersistedWorldData(PersistenceFormat.CURRENT_DATA_VERSION, List.copyOf(players.values()));
    }

    /**
     * Passes silently only for CURRENT; the other two states throw their own exception type.
     */
    private void ensureUsable() {
        if (loadStatus == LoadStatus.UNSUPPORTED_VERSION) {
            throw new UnsupportedDataVersionException(sourceDataVersion, PersistenceFormat.CURRENT_DATA_VERSION);
        }
        if (loadStatus == LoadStatus.INVALID) {
            throw new InvalidPersistedDataException(
                "Resource List saved data is invalid and was kept unchanged: " + loadIssue
            );
        }
    }

    /**
     * The registry provider is not used; the tag is only wrapped for NbtOps.
     */
    public static ResourceListSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        return decode(new Dynamic<>(NbtOps.INSTANCE, tag));
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Returns the encoded compound instead of filling the given tag; for unreadable data this
        // is the tag as originally loaded.
        Object value = encode(this).getValue();
        if (value instanceof CompoundTag compound) {
            return compound;
        }
        throw new IllegalStateException("CraftMinder saved data did not encode to a compound tag");
    }

    /**
     * Example: dataVersion 2 gives UNSUPPORTED_VERSION with source version 2, a missing
     * dataVersion gives INVALID with Integer.MIN_VALUE, and 1 goes on to full parsing.
     */
    private static ResourceListSavedData decode(Dynamic<?> dynamic) {
        int version = dynamic.get("dataVersion").asInt(MISSING_DATA_VERSION);
        if (version == MISSING_DATA_VERSION) {
            return invalid(version, "Missing or invalid dataVersion", dynamic);
        }
        if (version != PersistenceFormat.CURRENT_DATA_VERSION) {
            // Keep the raw payload exactly as loaded: saving writes it back unchanged,
            // while player reads and writes are rejected.
            LOGGER.warn(
                "Resource List saved data uses unsupported version {}; expected {}. The payload will remain untouched.",
                version,
                PersistenceFormat.CURRENT_DATA_VERSION
            );
            return new ResourceListSavedData(
                Map.of(),
                LoadStatus.UNSUPPORTED_VERSION,
                version,
                "Unsupported data version",
                dynamic
            );
        }

        // resultOrPartial hands the error message to set, so a partially parsed result that still
        // produced a value is also rejected.
        AtomicReference<String> parseError = new AtomicReference<>();
        Optional<PersistedWorldData> decoded = PersistedWorldData.CODEC.parse(dynamic)
            .resultOrPartial(parseError::set);

        if (parseError.get() != null || decoded.isEmpty()) {
            return invalid(version, parseError.get(), dynamic);
        }

        // Domain restore failures are turned into invalid data here instead of failing the world
        // load.
        try {
            return fromPersisted(decoded.orElseThrow());
        } catch (RuntimeException exception) {
            return invalid(version, exception.getMessage(), dynamic);
        }
    }

    /**
     * Converts each player to the domain model and throws away the result, keeping the persisted
     * record only if conversion succeeds.
     */
    private static ResourceListSavedData fromPersisted(PersistedWorldData persisted) {
        if (persisted.dataVersion() != PersistenceFormat.CURRENT_DATA_VERSION) {
            throw new InvalidPersistedDataException(
                "Unexpected dataVersion in v1 payload: " + persisted.dataVersion()
            );
        }

        Map<UUID, PersistedPlayerState> players = new LinkedHashMap<>();
        for (PersistedPlayerState player : persisted.players()) {
            // putIfAbsent returns the earlier record for a repeated UUID, which rejects the whole
            // payload and not just the second entry.
            if (players.putIfAbsent(player.playerId(), player) != null) {
                throw new InvalidPersistedDataException("Duplicate player UUID in persisted data");
            }
            // Converting to the domain model validates its invariants.
            DomainStateMapper.toDomain(player);
        }

        return new ResourceListSavedData(
            players,
            LoadStatus.CURRENT,
            PersistenceFormat.CURRENT_DATA_VERSION,
            null,
            null
        );
    }

    /**
     * A null or blank issue is replaced so loadIssue and the thrown message always carry text.
     */
    private static ResourceListSavedData invalid(int version, @Nullable String issue, Dynamic<?> rawPayload) {
        String safeIssue = issue == null || issue.isBlank() ? "Unknown persisted data error" : issue;
        LOGGER.error("Resource List saved data is invalid and will remain untouched: {}", safeIssue);
        return new ResourceListSavedData(
            Map.of(),
            LoadStatus.INVALID,
            version,
            safeIssue,
            rawPayload
        );
    }

    /**
     * For current data snapshot runs ensureUsable, which passes; getOrThrow turns an encoding
     * error into an exception during save.
     */
    private static Dynamic<?> encode(ResourceListSavedData savedData) {
        if (savedData.rawPayload != null) {
            return savedData.rawPayload;
        }

        Tag encoded = PersistedWorldData.CODEC.encodeStart(NbtOps.INSTANCE, savedData.snapshot())
            .getOrThrow();
        return new Dynamic<>(NbtOps.INSTANCE, encoded);
    }

    /**
     * Only CURRENT permits player access.
     */
    private enum LoadStatus {
        CURRENT,
        UNSUPPORTED_VERSION,
        INVALID
    }
}
