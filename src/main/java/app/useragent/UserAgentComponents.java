/*
 * Wraps an AgentEntry in a c_2 through intoSet. componentOf fixes both name and version.
 * componentWithContext declares Context as required and builds the entry from the name plus the
 * string that the extractor returns for that Context.
 */
package app.useragent;

import android.content.Context;

import ub.c_2;
import ub.e_2;
import ub.r_2;

public class UserAgentComponents {

  public static c_2<?> componentOf(String name, String version) {
    return c_2.intoSet(AgentEntry.create(name, version), AgentEntry.class);
  }

  public static c_2<?> componentWithContext(String name, ValueExtractor<Context> valueExtractor) {
    return c_2.intoSetBuilder(AgentEntry.class).b(r_2.required(Context.class)).f(c -> createWithContext(name, valueExtractor, c)).d();
  }

  private static AgentEntry createWithContext(String name, ValueExtractor<Context> valueExtractor, e_2 c) {
    return AgentEntry.create(name, valueExtractor.extract((Context) c.get(Context.class)));
  }

  /**
   * Receives the Context and returns the version string stored in the entry.
   */
  public interface ValueExtractor<T> {
    String extract(T t);
  }
}
