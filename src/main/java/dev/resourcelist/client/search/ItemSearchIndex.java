/*
 * Filters and ranks a fixed set of item entries against a free-text query. The constructor drops
 * air and precomputes the normalized name, full id, namespace and path of each entry. Search
 * normalizes the query the same way and keeps entries that contain every space-separated token. It
 * then orders them by match quality, then name, then id, and caps the list at maxResults while
 * reporting whether more matched.
 */
package dev.resourcelist.client.search;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

public final class ItemSearchIndex {
	public static final int DEFAULT_MAX_RESULTS = 200;

	private static final Pattern COMBINING_MARKS = Pattern.compile("\\p{M}+");
	private static final Pattern WHITESPACE = Pattern.compile("\\s+");
	private static final String AIR_ID = "minecraft:air";

	private final List<IndexedEntry> entries;
	private final int maxResults;

	public ItemSearchIndex(List<ItemSearchEntry> entries) {
		this(entries, DEFAULT_MAX_RESULTS);
	}

	public ItemSearchIndex(List<ItemSearchEntry> entries, int maxResults) {
		Objects.requireNonNull(entries, "entries");
		if (maxResults <= 0) {
			throw new IllegalArgumentException("maxResults must be positive");
		}
		this.maxResults = maxResults;
		this.entries = entries.stream()
				.filter(entry -> !AIR_ID.equals(entry.itemRef().value()))
				.map(IndexedEntry::new)
				.toList();
	}

	public ItemSearchResults search(String query) {
		String normalizedQuery = normalize(query);
		if (normalizedQuery.isEmpty()) {
			return new ItemSearchResults(List.of(), false);
		}

		// normalize strips the ends and collapses whitespace runs to one space, so splitting on a
		// single space yields no empty tokens.
		List<String> tokens = List.of(normalizedQuery.split(" "));
		List<ScoredEntry> matches = new ArrayList<>();
		for (IndexedEntry entry : entries) {
			// Each token may match a different field, but scoring uses the whole query, so an
			// entry matched only by tokens spread across fields scores 5.
			if (tokens.stream().allMatch(entry::contains)) {
				matches.add(new ScoredEntry(entry, score(entry, normalizedQuery)));
			}
		}

		matches.sort(Comparator
				.comparingInt(ScoredEntry::score)
				.thenComparing(match -> match.entry().normalizedDisplayName())
				.thenComparing(match -> match.entry().source().itemRef().value()));

		// The test uses the full match count, so exactly maxResults matches is not reported as
		// truncated.
		boolean truncated = matches.size() > maxResults;
		List<ItemSearchEntry> result = matches.stream()
				.limit(maxResults)
				.map(match -> match.entry().source())
				.toList();
		return new ItemSearchResults(result, truncated);
	}

	/**
	 * Decomposes to NFD and removes combining marks so accents fold away (é becomes e), lowercases
	 * with the root locale, and collapses whitespace runs to single spaces; null yields an empty
	 * string.
	 */
	public static String normalize(String value) {
		if (value == null) {
			return "";
		}
		String decomposed = Normalizer.normalize(value, Normalizer.Form.NFD);
		String withoutMarks = COMBINING_MARKS.matcher(decomposed).replaceAll("");
		return WHITESPACE.matcher(withoutMarks.strip().toLowerCase(Locale.ROOT)).replaceAll(" ");
	}

	/**
	 * Lower is better: exact name 0, name prefix 1, name substring 2, path prefix 3, full id
	 * prefix 4, otherwise 5; for the query "iron", the name "iron ingot" scores 1.
	 */
	private static int score(IndexedEntry entry, String query) {
		if (entry.normalizedDisplayName().equals(query)) {
			return 0;
		}
		if (entry.normalizedDisplayName().startsWith(query)) {
			return 1;
		}
		if (entry.normalizedDisplayName().contains(query)) {
			return 2;
		}
		if (entry.normalizedPath().startsWith(query)) {
			return 3;
		}
		if (entry.normalizedRegistryId().startsWith(query)) {
			return 4;
		}
		return 5;
	}

	private record IndexedEntry(
			ItemSearchEntry source,
			String normalizedDisplayName,
			String normalizedRegistryId,
			String normalizedNamespace,
			String normalizedPath
	) {
		private IndexedEntry(ItemSearchEntry source) {
			this(
					source,
					normalize(source.displayName()),
					normalize(source.itemRef().value()),
					normalize(namespace(source.itemRef().value())),
					normalize(path(source.itemRef().value()))
			);
		}

		/**
		 * Tokens without a colon are checked only against the name, the path and a namespace
		 * prefix, so "craft" does not match "minecraft:stone".
		 */
		private boolean contains(String token) {
			return normalizedDisplayName.contains(token)
					|| normalizedPath.contains(token)
					|| token.contains(":") && normalizedRegistryId.contains(token)
					|| normalizedNamespace.startsWith(token);
		}

		/**
		 * For an id with no colon, the namespace is empty and so never matches a non-empty token,
		 * and the path is the whole id.
		 */
		private static String namespace(String id) {
			int separator = id.indexOf(':');
			return separator < 0 ? "" : id.substring(0, separator);
		}

		private static String path(String id) {
			int separator = id.indexOf(':');
			return separator < 0 ? id : id.substring(separator + 1);
		}
	}

	private record ScoredEntry(IndexedEntry entry, int score) {
	}
}
