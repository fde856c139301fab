/*
 * Contract that ActivityC implements so it can inject dependencies into a MainActivity instance.
 */
package com.fendalia.elmosaid;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
