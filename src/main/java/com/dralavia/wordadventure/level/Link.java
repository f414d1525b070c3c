package com.dralavia.wordadventure.level;

import java.util.ArrayList;

/** Class represents line between two nodes */
public class Link {
    /**
     * These are node indices in LevelGraph. Each direction of an edge has its own Link, with its
     * own passed flag and nodes.
     */
    public final int from, to;
    private boolean passed = false;
    private ArrayList<Challenge> nodes;

    public Link(int from, int to) {
        this.from = from;
        this.to = to;
        nodes = new ArrayList<Challenge>();
    }

    public Challenge addNode(Challenge node) {
        nodes.add(node);
        return node;
    }

    public Iterable<Challenge> getNodes() {
        return nodes;
    }

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean prevPassed) {
        this.passed = prevPassed;
    }

    @Override
    public String toString() {
        return from + "-" + to;
    }
}
