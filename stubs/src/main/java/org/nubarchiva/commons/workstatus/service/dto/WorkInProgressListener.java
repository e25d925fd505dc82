// Stand-in for the host's work status: the progress of one background work (rows done of total, end, error).
package org.nubarchiva.commons.workstatus.service.dto;

import java.io.Serializable;

public class WorkInProgressListener implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String description;

    private int total;

    private int done;

    private boolean finished;

    private String error;

    public WorkInProgressListener(String description) {
        this.description = description;
    }

    public void start(int total) {
        this.total = total;
    }

    public void advance() {
        done++;
    }

    public void finish(String error) {
        this.error = error;
        this.finished = true;
    }

    public String getDescription() {
        return description;
    }

    public int getTotal() {
        return total;
    }

    public int getDone() {
        return done;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getError() {
        return error;
    }
}
