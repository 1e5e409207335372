package com.quavetix.bridgepoint;

import com.quavetix.archetype.InstanceDatabase;
import com.quavetix.model.bridge.BridgeProject;

/**
 * Extension of InstanceDatabase that contains BridgePoint meta model data.
 */
public class BridgePointMetaData extends InstanceDatabase {

  /**
   * Constructs new meta data.
   *
   * @param project the BridgePoint project.
   *
   * @throws NullPointerException if project is missing.
   */
  public BridgePointMetaData(BridgeProject project) {

    // The project is only assigned here, so getProject never returns null.
    if (project == null) {
      throw new NullPointerException("Project required");
    }

    m_project = project;
  }

  /**
   * Returns the BridgePoint project.
   *
   * @return the BridgePoint project.
   */
  public final BridgeProject getProject() {
    return m_project;
  }

  private BridgeProject m_project;
}
