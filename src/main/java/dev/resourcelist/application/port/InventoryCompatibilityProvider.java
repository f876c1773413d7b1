/*
 * Port that captures an InventoryCompatibilitySnapshot for a given list of resource demands.
 */
package dev.resourcelist.application.port;

import dev.resourcelist.application.resource.InventoryCompatibilitySnapshot;
import dev.resourcelist.application.resource.ResourceDemand;

import java.util.List;

public interface InventoryCompatibilityProvider {
    InventoryCompatibilitySnapshot capture(List<ResourceDemand> demands);
}
