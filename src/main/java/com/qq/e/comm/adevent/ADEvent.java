package com.qq.e.comm.adevent;

/**
 * An event from the plugin: its type and the values that go with it.
 */
public class ADEvent {

  private final int type;
  private final Object[] params;

  public ADEvent(int type, Object... params) {
    this.type = type;
    this.params = params;
  }

  public int getType() {
    return type;
  }

  /**
   * The first value of the given class, or null when the event carries none.
   */
  public <T> T getParam(Class<T> cls) {
    if (params == null) {
      return null;
    }
    for (Object param : params) {
      if (cls.isInstance(param)) {
        return cls.cast(param);
      }
    }
    return null;
  }
}
