package com.dralavia.wordadventure.level;

import java.util.ArrayList;

/** Class represents line between two nodes */
public class Link {
    /**
     * These are node indices in LevelGraph. Each direction of an edge has its own Link, with its
     * own passed flag and points.
     */
    public final int from, to;
    private boolean passed = false;
    private ArrayList<Challenge> points;

    public Link(int from, int to) {
        this.from = from;
        this.to = to;
        points = new ArrayList<Challenge>();
    }

    public Challenge addPoint(Challenge point) {
        points.add(point);
        return point;
    }

    public Iterable<Challenge> getPoints() {
        return points;
    }

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    @Override
    public String toString() {
        return from + "-" + to;
    }
}
