/*
 * Builds a user-agent string from AgentEntry values as space-separated name/version pairs. The set
 * given at construction is joined once and cached. userAgent appends, on each call, whatever
 * entries the AgentStore singleton currently holds. component wires the provider to a set of
 * AgentEntry through c_2.
 */
package app.useragent;

import java.util.Iterator;
import java.util.Set;

import ub.c_2;
import ub.e_2;
import ub.r_2;

public class UserAgentProvider implements AgentSource {

  private final String agentString;
  private final AgentStore store;

  UserAgentProvider(Set<AgentEntry> set, AgentStore store) {
    agentString = joinAgents(set);
    this.store = store;
  }

  public static c_2<AgentSource> component() {
    return c_2.builder(AgentSource.class)
        .b(r_2.setOf(AgentEntry.class))
        .f(c -> createInstance(c))
        .d();
  }

  private static AgentSource createInstance(e_2 c) {
    return new UserAgentProvider(c.setOf(AgentEntry.class), AgentStore.getInstance());
  }

  /**
   * Example: entries a 1.0 and b 2 give "a/1.0 b/2". An empty set gives an empty string, and the
   * order follows the set's iterator.
   */
  private static String joinAgents(Set<AgentEntry> set) {
    StringBuilder sb = new StringBuilder();
    for (Iterator<AgentEntry> it = set.iterator(); it.hasNext(); ) {
      AgentEntry next = it.next();
      sb.append(next.getName()).append('/').append(next.getVersion());
      if (it.hasNext()) {
        sb.append(' ');
      }
    }
    return sb.toString();
  }

  @Override
  public String userAgent() {
    // With no stored entries the cached string is returned alone, so no trailing space is added.
    if (store.getEntries().isEmpty()) {
      return agentString;
    }
    return agentString + " " + joinAgents(store.getEntries());
  }
}
