package com.lorletix.vrshell;

/**
 * Allows components to expose functional modules that can be queried for state by an external
 * client. Contract permits arbitrary implementation.
 */
public interface IShellExtension {

  /** Get the name of the extension for debugging purposes, such as dumping statistics */
  String getName();

  /** Set up IShellExtension to have a VrClient for external querying */
  void setVrClient(IVrClient client);

  /**
   * Provide a string dump of your expected internal state, to be logged for debugging. Content
   * is arbitrary.
   */
  String dumpState();
}
