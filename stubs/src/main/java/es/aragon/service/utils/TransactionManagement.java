// Stand-in for the host framework's transaction helper.
package es.aragon.service.utils;

import org.springframework.transaction.support.TransactionSynchronizationManager;

public final class TransactionManagement {

    private TransactionManagement() {
    }

    public static void assertTransactionIsActive() {
        if (!TransactionSynchronizationManager.isActualTransactionActive()) {
            throw new IllegalStateException("No active transaction");
        }
    }
}
