/*
 * Splits inventory among resource demands by building a flow network and solving it for a
 * minimum-cost maximum flow. allocate drops demands whose matcher failed and orders the rest by
 * id. It then wires source to buckets to demands to sink, runs FlowNetwork, and reads each
 * demand's share back from the capacity used on its sink edge. Raw availability is summed
 * separately and ignores sharing between demands. The network and its mutable Edge objects are
 * built and solved once per call.
 */
package dev.resourcelist.application.service;

import dev.resourcelist.application.recipe.IngredientDescriptor;
import dev.resourcelist.application.resource.AllocationResult;
import dev.resourcelist.application.resource.DemandId;
import dev.resourcelist.application.resource.InventoryCompatibilitySnapshot;
import dev.resourcelist.application.resource.ResourceDemand;
import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.exception.InvalidQuantityException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * Deterministically allocates overlapping inventory buckets to required demand units.
 */
public final class InventoryAllocationService {
    /**
     * Allocates at most each demand's required quantity from eligible inventory.
     */
    public AllocationResult allocate(
            List<ResourceDemand> demands,
            InventoryCompatibilitySnapshot snapshot
    ) {
        if (demands == null || snapshot == null) {
            throw new InvalidDomainValueException("Allocation inputs must not be null");
        }
        // Demand ids key every map below, so a null demand or a repeated id fails the call before
        // any node is created.
        validateUniqueDemandIds(demands);
        // Demands the snapshot could not match get no node and no allocation entry.
        Set<DemandId> failed = snapshot.matcherFailures().stream()
                .map(InventoryCompatibilitySnapshot.MatcherFailure::demandId)
                .collect(HashSet::new, Set::add, Set::addAll);
        // Sorting by id fixes the node order and the order index that priorityCost uses as its
        // last tie-breaker, so the same input gives the same split.
        List<ResourceDemand> allocatable = demands.stream()
                .filter(demand -> !failed.contains(demand.id()))
                .sorted(Comparator.comparing(demand -> demand.id().value()))
                .toList();
        // Raw totals count every compatible bucket in full, so two demands sharing one 10-unit
        // bucket each report 10 here, though only 10 can be allocated in total.
        Map<DemandId, Long> rawAvailable = rawAvailable(allocatable, snapshot.buckets());
        if (allocatable.isEmpty()) {
            return new AllocationResult(List.of(), 0L);
        }

        List<InventoryCompatibilitySnapshot.Bucket> buckets = snapshot.buckets();
        // Node layout: the source is 0, buckets follow from 1, then demands, then the sink. With 2
        // buckets and 3 demands, buckets are 1–2, demands are 3–5, the sink is 6, and the network
        // has 7 nodes.
        int source = 0;
        int firstBucket = 1;
        int firstDemand = firstBucket + buckets.size();
        int sink = firstDemand + allocatable.size();
        FlowNetwork network = new FlowNetwork(sink + 1);

        Map<DemandId, Integer> demandNodes = new HashMap<>();
        Map<DemandId, Edge> demandSinkEdges = new HashMap<>();
        // Each sink edge caps a demand at its required quantity and carries its priority cost. The
        // edge is kept so its remaining capacity can be read after the flow runs.
        for (int index = 0; index < allocatable.size(); index++) {
            ResourceDemand demand = allocatable.get(index);
            int node = firstDemand + index;
            demandNodes.put(demand.id(), node);
            Edge edge = network.addEdge(
                    node,
                    sink,
                    demand.requiredQuantity(),
                    priorityCost(demand, index, allocatable.size(), buckets)
            );
            demandSinkEdges.put(demand.id(), edge);
        }
        // The bucket limit is enforced on the source edge, so a bucket can feed any mix of its
        // compatible demands up to its quantity in total. Failed or unknown demand ids have no
        // node and are skipped.
        for (int bucketIndex = 0; bucketIndex < buckets.size(); bucketIndex++) {
            InventoryCompatibilitySnapshot.Bucket bucket = buckets.get(bucketIndex);
            int bucketNode = firstBucket + bucketIndex;
            network.addEdge(source, bucketNode, bucket.quantity(), 0L);
            for (DemandId demandId : bucket.compatibleDemands()) {
                Integer demandNode = demandNodes.get(demandId);
                if (demandNode != null) {
                    network.addEdge(bucketNode, demandNode, bucket.quantity(), 0L);
                }
            }
        }
        // Cost sits only on the sink edges, so among allocations that move the most units the
        // search favours those that deliver them to the cheapest demands.
        long totalAllocated = network.minCostMaximumFlow(source, sink);
        List<AllocationResult.DemandAllocation> allocations = new ArrayList<>();
        for (ResourceDemand demand : allocatable) {
            Edge sinkEdge = demandSinkEdges.get(demand.id());
            // The capacity used on the sink edge is the flow delivered to this demand, between 0
            // and its required quantity.
            long allocated = sinkEdge.initialCapacity() - sinkEdge.capacity();
            allocations.add(new AllocationResult.DemandAllocation(
                    demand.id(),
                    rawAvailable.getOrDefault(demand.id(), 0L),
                    allocated
            ));
        }
        return new AllocationResult(allocations, totalAllocated);
    }

    /**
     * Sums, for each known demand, the full quantity of every bucket that lists it. A demand that
     * no bucket lists has no entry and reads as 0 in allocate. A sum past the long range throws
     * InvalidQuantityException instead of wrapping.
     */
    private static Map<DemandId, Long> rawAvailable(
            List<ResourceDemand> demands,
            List<InventoryCompatibilitySnapshot.Bucket> buckets
    ) {
        Map<DemandId, Long> raw = new HashMap<>();
        Set<DemandId> known = demands.stream().map(ResourceDemand::id)
                .collect(HashSet::new, Set::add, Set::addAll);
        for (InventoryCompatibilitySnapshot.Bucket bucket : buckets) {
            for (DemandId demandId : bucket.compatibleDemands()) {
                if (!known.contains(demandId)) {
                    continue;
                }
                try {
                    raw.merge(demandId, bucket.quantity(), Math::addExact);
                } catch (ArithmeticException exception) {
                    throw new InvalidQuantityException("Raw available quantity overflow for demand " + demandId, exception);
                }
            }
        }
        return raw;
    }

    /**
     * Fewer compatible buckets means cheaper, descriptor rank breaks ties, and sort position
     * breaks the rest. Because rank stays below 5 and order below orderBase, no part outweighs the
     * one before it. With 3 demands (base 4), a tag at index 0 with 1 bucket costs (5+3)*4+0 = 32,
     * and an exact item at index 1 with 2 buckets costs (10+1)*4+1 = 45.
     */
    private static long priorityCost(
            ResourceDemand demand,
            int demandOrder,
            int demandCount,
            List<InventoryCompatibilitySnapshot.Bucket> buckets
    ) {
        long compatibleBucketCount = buckets.stream()
                .filter(bucket -> bucket.compatibleDemands().contains(demand.id()))
                .count();
        // The switch has no default, so it compiles only while these cases cover every descriptor
        // kind.
        int descriptorRank = switch (demand.descriptor()) {
            case IngredientDescriptor.OpaqueCustom ignored -> 0;
            case IngredientDescriptor.ExactItem ignored -> 1;
            case IngredientDescriptor.Alternatives ignored -> 2;
            case IngredientDescriptor.Tag ignored -> 3;
        };
        long orderBase = demandCount + 1L;
        return (compatibleBucketCount * 5L + descriptorRank) * orderBase + demandOrder;
    }

    private static void validateUniqueDemandIds(List<ResourceDemand> demands) {
        Set<DemandId> ids = new HashSet<>();
        for (ResourceDemand demand : demands) {
            if (demand == null || !ids.add(demand.id())) {
                throw new InvalidDomainValueException("Allocation requires unique non-null demand ids");
            }
        }
    }

    private static final class FlowNetwork {
        private static final long INFINITY = Long.MAX_VALUE / 4L;

        /**
         * Edges are found by their index in these per-node lists, which hold both forward and
         * reverse edges, so entries are only appended.
         */
        private final List<List<Edge>> adjacency;

        private FlowNetwork(int nodes) {
            adjacency = new ArrayList<>(nodes);
            for (int node = 0; node < nodes; node++) {
                adjacency.add(new ArrayList<>());
            }
        }

        /**
         * Each edge records its partner's index as the size of the partner's list before the
         * append, which is why both indices are taken before either add. The reverse edge starts
         * with zero capacity and negated cost, so pushing flow back refunds the cost.
         */
        private Edge addEdge(int from, int to, long capacity, long cost) {
            Edge forward = new Edge(to, adjacency.get(to).size(), capacity, capacity, cost);
            Edge reverse = new Edge(from, adjacency.get(from).size(), 0L, 0L, -cost);
            adjacency.get(from).add(forward);
            adjacency.get(to).add(reverse);
            return forward;
        }

        /**
         * Runs successive shortest paths. Each round finds the cheapest residual path with a
         * queue-based Bellman-Ford, which tolerates the negative reverse costs, and pushes the
         * path's bottleneck along it. The loop ends when the sink is unreachable and returns the
         * units pushed.
         */
        private long minCostMaximumFlow(int source, int sink) {
            long totalFlow = 0L;
            int nodes = adjacency.size();
            while (true) {
                long[] distance = new long[nodes];
                Arrays.fill(distance, INFINITY);
                int[] previousNode = new int[nodes];
                int[] previousEdge = new int[nodes];
                boolean[] queued = new boolean[nodes];
                Queue<Integer> queue = new ArrayDeque<>();
                distance[source] = 0L;
                queue.add(source);
                queued[source] = true;
                while (!queue.isEmpty()) {
                    int from = queue.remove();
                    queued[from] = false;
                    List<Edge> edges = adjacency.get(from);
                    for (int edgeIndex = 0; edgeIndex < edges.size(); edgeIndex++) {
                        Edge edge = edges.get(edgeIndex);
                        // Saturated edges, and reverse edges with no flow to cancel, are not part
                        // of the residual graph.
                        if (edge.capacity() <= 0L) {
                            continue;
                        }
                        long candidate = distance[from] + edge.cost();
                        if (distance[from] != INFINITY && candidate < distance[edge.to()]) {
                            distance[edge.to()] = candidate;
                            previousNode[edge.to()] = from;
                            previousEdge[edge.to()] = edgeIndex;
                            if (!queued[edge.to()]) {
                                queue.add(edge.to());
                                queued[edge.to()] = true;
                            }
                        }
                    }
                }
                if (distance[sink] == INFINITY) {
                    return totalFlow;
                }
                // Walks back from the sink to find the smallest remaining capacity: capacities 10,
                // 4 and 7 allow 4 units this round.
                long augmentation = Long.MAX_VALUE;
                for (int node = sink; node != source; node = previousNode[node]) {
                    Edge edge = adjacency.get(previousNode[node]).get(previousEdge[node]);
                    augmentation = Math.min(augmentation, edge.capacity());
                }
                // Crediting the reverse edges lets later rounds take units back and send them
                // elsewhere.
                for (int node = sink; node != source; node = previousNode[node]) {
                    int from = previousNode[node];
                    Edge edge = adjacency.get(from).get(previousEdge[node]);
                    edge.reduceCapacity(augmentation);
                    adjacency.get(node).get(edge.reverseIndex()).increaseCapacity(augmentation);
                }
                totalFlow = Math.addExact(totalFlow, augmentation);
            }
        }
    }

    /**
     * One residual edge: capacity is what remains, and initialCapacity minus capacity is the flow
     * it carries.
     */
    private static final class Edge {
        private final int to;
        private final int reverseIndex;
        private final long initialCapacity;
        private final long cost;
        private long capacity;

        private Edge(int to, int reverseIndex, long capacity, long initialCapacity, long cost) {
            this.to = to;
            this.reverseIndex = reverseIndex;
            this.capacity = capacity;
            this.initialCapacity = initialCapacity;
            this.cost = cost;
        }

        private int to() {
            return to;
        }

        private int reverseIndex() {
            return reverseIndex;
        }

        private long capacity() {
            return capacity;
        }

        private long initialCapacity() {
            return initialCapacity;
        }

        private long cost() {
            return cost;
        }

        private void reduceCapacity(long amount) {
            capacity -= amount;
        }

        private void increaseCapacity(long amount) {
            capacity += amount;
        }
    }
}
