/*
 * Keeps one static list of agents and fans events out to them: addAgent appends and rejects null,
 * start and stop call each agent in insertion order and then set a shared flag, and dispatchEvent
 * forwards an event to every agent only while that flag is true.
 */
package app.analytics;

import java.util.ArrayList;
import java.util.Iterator;

public class AgentRegistry {
    private static ArrayList<Agent> agents = new ArrayList<>(1);
    private static boolean started = false;

    public static void start() {
        Iterator<Agent> it = agents.iterator();
        while (it.hasNext()) {
            Agent agent = it.next();
            agent.start();
        }
        started = true;
    }

    public static void stop() {
        Iterator<Agent> it = agents.iterator();
        while (it.hasNext()) {
            Agent agent = it.next();
            agent.stop();
        }
        started = false;
    }

    public static void addAgent(Agent agent) {
        if (agent == null) {
            throw new IllegalArgumentException("agent == null");
        }
        // An agent added after start() is not started, yet it receives every later dispatched
        // event.
        agents.add(agent);
    }

    public static void dispatchEvent(Event event) {
        if (started) {
            Iterator<Agent> it = agents.iterator();
            while (it.hasNext()) {
                Agent agent = it.next();
                agent.handleEvent(event);
            }
        }
    }

    public interface Agent {
        void handleEvent(Event event);

        void start();

        void stop();
    }

    public interface Event {
    }
}
