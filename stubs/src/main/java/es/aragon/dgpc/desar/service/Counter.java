// Stand-in for the host's stored counter row (name and last value), kept by CounterService.
package es.aragon.dgpc.desar.service;

public class Counter {

    private String name;

    private long value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
