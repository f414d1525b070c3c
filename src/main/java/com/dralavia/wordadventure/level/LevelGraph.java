package com.dralavia.wordadventure.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LevelGraph {

    private final int nodeCount;
    private final ArrayList<LevelProgress> nodes;

    private ArrayList<Map<Integer, Link>> adjacency;
    private int edgeCount;

    /**
     * Node i is LevelProgress(i); getAdjacent is indexed by getLevelNumber and relies on this.
     */
    public LevelGraph(int n) {
        this.nodeCount = n;
        nodes = new ArrayList<LevelProgress>();
        adjacency = new ArrayList<Map<Integer, Link>>();
        edgeCount = 0;
        for (int i = 0; i < n; i++) {
            nodes.add(new LevelProgress(i));
            adjacency.add(new HashMap<Integer, Link>());
        }
    }

    /**
     * Stores two separate Links, and the returned one covers only node1 to node2. Adding the same
     * pair again replaces both Links but still increments edgeCount.
     */
    public Link addEdge(int node1, int node2) {
        Link link = new Link(node1, node2);
        adjacency.get(node1).put(node2, link);

        Link link2 = new Link(node2, node1);
        adjacency.get(node2).put(node1, link2);
        edgeCount++;
        return link;
    }

    public int getNodeCount() {
        return nodeCount;
    }

    public List<LevelProgress> getNodes() {
        return nodes;
    }

    public Map<Integer, Link> getAdjacent(int node) {
        return adjacency.get(node);
    }

    /** Marks every link leaving a passed node as passed. */
    void markPassedEdges() {
        for (LevelProgress node : getNodes()) {
            if (node.getResult() == ChallengeState.PASSED) {
                // Only links leaving passed nodes are marked; the reverse link from an unpassed
                // neighbour stays unpassed.
                for (Link link : getAdjacent(node.getLevelNumber()).values()) {
                    link.setPassed(true);
                }
            }
        }
    }

    /**
     * Activates the first node if it is not passed, and every not passed neighbour of a passed
     * node.
     *
     * @return highest y of the nodes that caused an activation
     */
    float unlockNodes() {
        // Starting at 0 means non-positive y values are never returned.
        float maxY = 0f;
        // The graph must have at least one node, or get(0) throws.
        final LevelProgress first = getNodes().get(0);
        if (first.getResult() == ChallengeState.NOT_PASSED) {
            if (first.getY() > 0) {
                maxY = first.getY();
            }
            first.setResult(ChallengeState.ACTIVE);
        }

        for (LevelProgress node : getNodes()) {
            if (node.getResult() == ChallengeState.PASSED) {
                for (Link link : getAdjacent(node.getLevelNumber()).values()) {
                    // Only NOT_PASSED neighbours become ACTIVE. A passed node whose neighbours are
                    // all active or passed adds nothing to maxY.
                    if (getNodes().get(link.to).getResult() == ChallengeState.NOT_PASSED) {
                        getNodes().get(link.to).setResult(ChallengeState.ACTIVE);
                        if (node.getY() > maxY) {
                            maxY = node.getY();
                        }
                    }
                }
            }
        }
        return maxY;
    }
}
