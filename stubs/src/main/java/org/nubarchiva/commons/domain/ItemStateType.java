// Stand-in for the host catalogue's states of a described item.
package org.nubarchiva.commons.domain;

public enum ItemStateType {
    DESCRIBED, RECEIVED, BORROWED, NOTRETURNED, EXPUNGED
}
