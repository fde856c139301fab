/*
 * Contract that SingletonC implements so it can inject dependencies into the ElMosaidApplication
 * instance.
 */
package com.fendalia.elmosaid;

public interface ElMosaidApplication_GeneratedInjector {
  void injectElMosaidApplication(ElMosaidApplication application);
}
