// Stand-in for the host's setting scopes.
package org.nubarchiva.core.settings;

public enum NubaPropertyScope {
    CLUSTER, CLUSTER_NODE
}
