package com.quavetix.swing.view;

import com.quavetix.model.bridge.BridgeFactory;

/**
 * An quavetix factory combining the bridge factory and the editor view factory.
 */
public interface QuaveTixFactory
	extends BridgeFactory, EditorViewFactory
{
}
