package com.quavetix.model.bridge.workproduct;

import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.diagramming.DiagramShape;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.name.NameFormat;

/**
 * Only the Shlaer-Mellor annotation is stored. The Executable UML forms are built on each request.
 */
public abstract class ImportableShape<F extends BridgeFactory, P extends NotationSwitchableDiagram<F,?>> extends DiagramShape<F,P> {
	/**
	 * Indicates whether this shape was imported.
	 */
	public static final String IMPORTED_PROPERTY = "imported";

	/**
	 * The imported annotation of this shape.
	 */
	public static final String IMPORTED_ANNOTATION_PROPERTY = "importedAnnotation";

	private boolean m_imported = false;
	/**
	 * Empty, matching what createImportedAnnotation returns for a shape that is not imported.
	 */
	private String m_importedAnnotation = "";

	/**
	 * Constructs a new importable shape with the specified parent.
	 * 
	 * @param parent the parent diagram element.
	 */
	protected ImportableShape(P parent) {
		super(parent);
	}

	/**
	 * Returns whether this shape was imported.
	 * 
	 * @return <code>true</code> if this shape was imported.
	 */
	public final boolean isImported() {
		return m_imported;
	}

	/**
	 * Sets whether this shape was imported.
	 * 
	 * @param imported <code>true</code> if this shape was imported.
	 */
	public void setImported(boolean imported) {
		boolean oldImported = m_imported;
		m_imported = imported;
		fireDerivedChange(IMPORTED_PROPERTY,oldImported,imported);
		// The annotation depends on the imported flag, so it is rebuilt after every change.
		setImportedAnnotation();
	}

	/**
	 * Returns the imported annotation for this shape.
	 * @return the imported annotarion for this shape.
	 */
	public final String getImportedAnnotation() {
		return m_importedAnnotation;
	}

	/**
	 * Returns the imported annotation for the specified notation.
	 */
	public String getImportedAnnotation(Notation notation) {
		switch (notation) {
			case SHLAER_MELLOR:
				// Returns the stored value, which reflects the name as of the last setImported or
				// setImportedAnnotation call.
				return m_importedAnnotation;
			
			case EXECUTABLE_UML:
			case EXECUTABLE_UML2:
				return createImportedAnnotation(notation);
			
			default:
				// A new Notation value needs a case here and in createImportedAnnotation.
				throw new Error("Case required for " + notation);
		}
	}
	
	/**
	 * Sets the imported annotation for this shape.
	 */
	public void setImportedAnnotation() {
		String importedAnnotation = createImportedAnnotation(Notation.SHLAER_MELLOR);
		String oldImportedAnnotation = m_importedAnnotation;
		m_importedAnnotation = importedAnnotation;
		fireDerivedChange(IMPORTED_ANNOTATION_PROPERTY,oldImportedAnnotation,importedAnnotation);
	}

	/**
	 * Returns a string for the imported annotation. If not imported or imported from name is null,
	 * return the empty string.
	 * 
	 * @param notation whether using Shlaer-Mellor or Executable UML Symbol notation.
	 */
	protected String createImportedAnnotation(Notation notation) {
		OOAName name = getImportedFromName();
		if (!m_imported || name == null) {
			return "";
		} else {
			switch (notation) {
				case SHLAER_MELLOR:
					return "(from " + NameFormat.TITLE_CASE.format(name) + ')';
	
				case EXECUTABLE_UML:
					// Only this notation adds the word "imported". EXECUTABLE_UML2 uses the
					// shorter "(from ...)".
					return "(imported from " + NameFormat.UPPER_CAMEL_CASE.format(name) + ')';
	
				case EXECUTABLE_UML2:
					return "(from " + NameFormat.UPPER_CAMEL_CASE.format(name) + ')';
	
				default:
					throw new Error("Case required for " + notation);
			}
		}
	}

	/**
	 * Returns the name for the imported annotation.
	 * @return the name for the imported annotation.
	 */
	protected abstract OOAName getImportedFromName();

}
