/*
 * Caches metamodels by notation and version, and checks that a metamodel built in code matches one
 * loaded from an XML project file. getMetamodel creates the cache and a shared factory on first
 * use, then builds a Metamodel0_01 for "0.01" or for any unrecognized version, storing it under
 * the requested key. compareInternalAndExternalMetamodels loads the external project on the Swing
 * event thread, then queues a recursive compare: project, then domains, then information model,
 * then types, objects, attributes, relationships and participants. Each leaf comparison prints the
 * first difference and ends the JVM with status 1; if none is found, "No differences" is printed
 * and the JVM exits with 0. Subclasses supply the project and populate, and can report progress
 * through the progress-bar helpers.
 */
package com.quavetix.model.ooa.simulation;

import com.quavetix.model.ModelElement;
import com.quavetix.model.NamedElement;
import com.quavetix.model.NumberedElement;
import com.quavetix.model.bridge.DefaultBridgeFactory;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.ArbitraryIDType;
import com.quavetix.model.ooa.datatype.BooleanType;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.datatype.EnumeratedType;
import com.quavetix.model.ooa.datatype.NumericType;
import com.quavetix.model.ooa.datatype.SymbolicType;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Participant;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.util.EventLogger;
import com.quavetix.util.StringHelper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public abstract class AbstractMetamodel
{
   //_________________________________________________________________________
   // Constants

   private static final EventLogger LOGGER = EventLogger.getLogger(AbstractMetamodel.class);

   //_________________________________________________________________________
   // Static Attributes

   private static Map<String, AbstractMetamodel> s_metamodels;
   /**
    * Both statics are created together on the first getMetamodel call, and this one factory is
    * handed to every metamodel built afterwards.
    */
   private static OOAFactory s_metamodelFactory;

   //_________________________________________________________________________
   // Static Methods

   public static synchronized AbstractMetamodel getMetamodel(Notation notation, String version)
   {
      AbstractMetamodel metamodel;

      if (notation == null)
      {
         throw new NullPointerException("Notation required");
      }

      if (version == null)
      {
         throw new NullPointerException("Version required");
      }

      // The method is synchronized, so the cache and factory are initialized once, even when
      // several threads call it.
      if (s_metamodels == null)
      {
         s_metamodels = new HashMap<String, AbstractMetamodel>();
         s_metamodelFactory = new DefaultBridgeFactory();
      }

      // The key is the notation text followed directly by the version text, with no separator.
      metamodel = s_metamodels.get(notation.toString() + version.toString());

      if (metamodel == null)
      {
         if (version.equals("0.01"))
         {
            metamodel = new Metamodel0_01(s_metamodelFactory, notation, version);
         }
         else
         {
            // An unknown version still gets a 0.01 metamodel. It is cached under the requested
            // key, so repeat calls with the same string reuse it without logging again, and its
            // getVersion returns "0.01".
            LOGGER.warning("Metamodel version not recognized: {0}", StringHelper.toJavaStringLiteral(version));

            metamodel = new Metamodel0_01(s_metamodelFactory, notation, "0.01");
         }

         s_metamodels.put(notation.toString() + version.toString(), metamodel);
      }

      return metamodel;
   }

   /**
    * Compares the default-notation 0.01 metamodel against a project file at a fixed local path.
    */
   public static void main(String[] args)
   {
      AbstractMetamodel metamodel = AbstractMetamodel.getMetamodel(Notation.DEFAULT_VALUE, "0.01");

      AbstractMetamodel.compareInternalAndExternalMetamodels(metamodel.getProject(),
         "C:\\DataFiles\\Projects\\OOATool\\website\\ooa\\Metamodel0.01\\Metamodel.ooa");
   }

   public static void compareInternalAndExternalMetamodels(final Project<? extends OOAFactory> internalMetamodelProject,
      final String externalMetamodelFilename)
   {
      if (internalMetamodelProject == null)
      {
         throw new NullPointerException("Internal metamodel project required");
      }

      if (externalMetamodelFilename == null)
      {
         throw new NullPointerException("External metamodel filename required");
      }

      // The load runs on the event thread. The compare is queued as a separate event, so it runs
      // after any events that were queued while loading.
      SwingUtilities.invokeLater(new Runnable()
         {
            @Override
            public void run()
            {
               final Project<? extends OOAFactory> externalMetamodelProject;
               externalMetamodelProject = internalMetamodelProject.getFactory().createProject();

               try
               {
                  externalMetamodelProject.loadXMLDocument(new File(externalMetamodelFilename));
               }
               catch (IOException exception)
               {
                  System.out.println("ERROR: Failed to load project from: " + externalMetamodelFilename);
                  exception.printStackTrace(System.out);
                  // A load failure ends the process with status 1 before any comparison runs.
                  System.exit(1);
               }

               SwingUtilities.invokeLater(new Runnable()
                  {
                     @Override
                     public void run()
                     {
                        compare(internalMetamodelProject, externalMetamodelProject);

                        // Reached only when no leaf comparison exited, because each leaf exits on
                        // its first mismatch.
                        System.out.println("No differences");

                        System.exit(0);
                     }
                  });
            }
         });
   }

   /**
    * Domains are paired by array position, so both projects must list them in the same order. The
    * count check exits first on a mismatch, which keeps the loop inside both arrays.
    */
   protected static void compare(Project firstProject, Project secondProject)
   {
      compareNames("Project", firstProject, secondProject);

      Domain[] firstDomains = firstProject.getDomains();
      Domain[] secondDomains = secondProject.getDomains();
      compare("Domain count", firstDomains.length, secondDomains.length);

      for (int i = 0; i < firstDomains.length; i++)
      {
         compare(firstDomains[i], secondDomains[i]);
      }
   }

   protected static void compare(Domain firstDomain, Domain secondDomain)
   {
      compareNames("Domain", firstDomain, secondDomain);

      compare(firstDomain.getInformationModel(), secondDomain.getInformationModel());
   }

   protected static void compare(InformationModel firstInformationModel, InformationModel secondInformationModel)
   {
      int userDefinedTypeCount;
      int objectCount;
      int relationshipCount;

      compareNames("Information Model", firstInformationModel, secondInformationModel);

      // The name check above exits when the two sides differ. Reaching this point with a null
      // model means both sides agreed, so nothing further is compared.
      if ((firstInformationModel == null) || (secondInformationModel == null))
      {
         return;
      }

      // Both models run updateAllReferentialAttributes before any count or attribute is read, so
      // the two sides are compared in the same refreshed state.
      firstInformationModel.updateAllReferentialAttributes();
      secondInformationModel.updateAllReferentialAttributes();

      userDefinedTypeCount = firstInformationModel.getUserDefinedTypeCount();
      compare("User Defined Type count", userDefinedTypeCount, secondInformationModel.getUserDefinedTypeCount());

      // User defined types are looked up by zero-based index, whereas objects and relationships
      // below are looked up by order from 1 to the count.
      for (int i = 0; i < userDefinedTypeCount; i++)
      {
         compare(firstInformationModel.getUserDefinedTypeByIndex(i),
            secondInformationModel.getUserDefinedTypeByIndex(i));
      }

      objectCount = firstInformationModel.getObjectCount();
      compare("Object count", objectCount, secondInformationModel.getObjectCount());

      for (int i = 1; i <= objectCount; i++)
      {
         compare(firstInformationModel.getObjectByOrder(i), secondInformationModel.getObjectByOrder(i));
      }

      relationshipCount = firstInformationModel.getRelationshipCount();
      compare("Relationship count", relationshipCount, secondInformationModel.getRelationshipCount());

      for (int i = 1; i <= relationshipCount; i++)
      {
         compare(firstInformationModel.getRelationshipByOrder(i), secondInformationModel.getRelationshipByOrder(i));
      }
   }

   protected static void compare(DataType firstType, DataType secondType)
   {
      // Checking the exact class first means secondType is already known to be the same type as
      // firstType, so the casts in each branch below line up.
      compareClasses("Data Type", firstType, secondType);

      compareNames("Data Type", firstType, secondType);

      if (firstType instanceof BooleanType)
      {
         BooleanType firstBooleanType = (BooleanType) firstType;
         BooleanType secondBooleanType = (BooleanType) secondType;

         compare("False Alias", firstBooleanType.getFalseAlias(), secondBooleanType.getFalseAlias());

         compare("True Alias", firstBooleanType.getTrueAlias(), secondBooleanType.getTrueAlias());

         // Default values are compared as text. The "" + concatenation turns null into "null", so
         // a null default on both sides counts as equal.
         compare("Default Value", "" + firstType.getDefaultValue(), "" + secondType.getDefaultValue());
      }
      else if (firstType instanceof EnumeratedType)
      {
         EnumeratedType firstEnumeratedType = (EnumeratedType) firstType;
         EnumeratedType secondEnumeratedType = (EnumeratedType) secondType;
         int legalValueCount;

         compare("Default Value", "" + firstType.getDefaultValue(), "" + secondType.getDefaultValue());

         legalValueCount = firstEnumeratedType.getLegalValueCount();
         compare("Legal Value count", legalValueCount, secondEnumeratedType.getLegalValueCount());

         for (int i = 1; i <= legalValueCount; i++)
         {
            compareNames("Legal Value", firstEnumeratedType.getLegalValueByOrder(i),
               secondEnumeratedType.getLegalValueByOrder(i));
         }
      }
      else if (firstType instanceof SymbolicType)
      {
         SymbolicType firstSymbolicType = (SymbolicType) firstType;
         SymbolicType secondSymbolicType = (SymbolicType) secondType;

         compare("Minimum Length", firstSymbolicType.getMinimumLength(), secondSymbolicType.getMinimumLength());

         compare("Maximum Length", firstSymbolicType.getMaximumLength(), secondSymbolicType.getMaximumLength());

         compare("Pattern", firstSymbolicType.getPattern(), secondSymbolicType.getPattern());

         compare("Default Value", "" + firstType.getDefaultValue(), "" + secondType.getDefaultValue());
      }
      else if (firstType instanceof NumericType)
      {
         NumericType firstNumericType = (NumericType) firstType;
         NumericType secondNumericType = (NumericType) secondType;

         // The value format is compared by its enum constant name.
         compare("Value Format", firstNumericType.getValueFormat().name(),
            secondNumericType.getValueFormat().name());

         compare("Unit", firstNumericType.getUnit(), secondNumericType.getUnit());

         compare("Minimum Value", "" + firstNumericType.getMinimumValue(),
            "" + secondNumericType.getMinimumValue());

         compare("Maximum Value", "" + firstNumericType.getMaximumValue(),
            "" + secondNumericType.getMaximumValue());

         compare("Preferred Decimal Places", firstNumericType.getPreferredDecimalPlaces(),
            secondNumericType.getPreferredDecimalPlaces());

         compare("Maximum Decimal Places", firstNumericType.getMaximumDecimalPlaces(),
            secondNumericType.getMaximumDecimalPlaces());

         compare("Default Value", "" + firstType.getDefaultValue(), "" + secondType.getDefaultValue());
      }
      else if (firstType instanceof ArbitraryIDType)
      {
         ArbitraryIDType firstArbitraryIDType = (ArbitraryIDType) firstType;
         ArbitraryIDType secondArbitraryIDType = (ArbitraryIDType) secondType;

         compare("Ordinal", firstArbitraryIDType.isOrdinal(), secondArbitraryIDType.isOrdinal());

         // The identified object is matched by name only and the relationship by number only; a
         // null on either side is compared as a null name or as number 0.
         compareNames("Identified Object", firstArbitraryIDType.getIdentifiedObject(),
            secondArbitraryIDType.getIdentifiedObject());

         compareNumbers("Child-Parent Relationship", firstArbitraryIDType.getChildParentRelationship(),
            secondArbitraryIDType.getChildParentRelationship());

         compare("Minimum Value", firstArbitraryIDType.getMinimumValue(),
            secondArbitraryIDType.getMinimumValue());

         compare("Maximum Value", firstArbitraryIDType.getMaximumValue(),
            secondArbitraryIDType.getMaximumValue());

         compare("Unallocated Percentage Before Reallocation",
            firstArbitraryIDType.getUnallocatedPercentageBeforeReallocation(),
            secondArbitraryIDType.getUnallocatedPercentageBeforeReallocation());

         compare("Minimum Unallocated Before Reallocation",
            firstArbitraryIDType.getMinimumUnallocatedBeforeReallocation(),
            secondArbitraryIDType.getMinimumUnallocatedBeforeReallocation());
      }
      else
      {
         // Any DataType subclass without a branch here stops the comparison with an Error naming
         // the class, so each new subtype needs its own case.
         throw new Error("Case required for " + firstType.getClass().getName());
      }
   }

   /**
    * Attributes are paired by order from 1 to the count, after the count check has confirmed both
    * objects have the same number.
    */
   protected static void compare(OOAObject firstObject, OOAObject secondObject)
   {
      int attributeCount;

      compareNames("Object", firstObject, secondObject);

      attributeCount = firstObject.getAttributeCount();
      compare("Attribute count", attributeCount, secondObject.getAttributeCount());

      for (int i = 1; i <= attributeCount; i++)
      {
         compare(firstObject.getAttributeByOrder(i), secondObject.getAttributeByOrder(i));
      }
   }

   /**
    * The attribute's data type is matched by name only; full type contents are checked through the
    * information model's user defined type loop.
    */
   protected static void compare(Attribute firstAttribute, Attribute secondAttribute)
   {
      compareNames("Attribute", firstAttribute, secondAttribute);

      compareNames("Attribute's Data Type", firstAttribute.getDataType(), secondAttribute.getDataType());

      compare("Attribute's Conditional", firstAttribute.isConditional(), secondAttribute.isConditional());
   }

   protected static void compare(Relationship firstRelationship, Relationship secondRelationship)
   {
      int participantCount;
      Participant<?>[] firstParticipants;
      Participant<?>[] secondParticipants;

      compareClasses("Relationship", firstRelationship, secondRelationship);

      compareNumbers("Relationship", firstRelationship, secondRelationship);

      participantCount = firstRelationship.getParticipantCount();
      compare("Participant count", participantCount, secondRelationship.getParticipantCount());

      // Both participant arrays are sorted by the participants' natural ordering before pairing,
      // so storage order does not cause a mismatch.
      firstParticipants = firstRelationship.getParticipants();
      Arrays.sort(firstParticipants);

      secondParticipants = secondRelationship.getParticipants();
      Arrays.sort(secondParticipants);

      for (int i = 0; i < participantCount; i++)
      {
         compare(firstParticipants[i], secondParticipants[i]);
      }
   }

   protected static void compare(Participant<?> firstParticipant, Participant<?> secondParticipant)
   {
      // Every message is prefixed with the relationship reference of the first participant's
      // parent, so an error identifies which relationship it came from.
      String label = Relationship.getRelationshipReference(firstParticipant.getParent()) + " Participant's";

      compareNames(label + " Object", firstParticipant.getObject(), secondParticipant.getObject());

      compare(label + " Role", firstParticipant.getRole(), secondParticipant.getRole());
   }

   /**
    * A null element maps to a null class, so two nulls match while a null against a non-null
    * element is reported.
    */
   protected static void compareClasses(String label, ModelElement firstElement, ModelElement secondElement)
   {
      compare(label, (firstElement != null) ? firstElement.getClass() : null, (secondElement != null) ? secondElement
         .getClass() : null);
   }

   protected static void compareNames(String label, NamedElement firstElement, NamedElement secondElement)
   {
      compare(label, (firstElement != null) ? firstElement.getName() : null, (secondElement != null) ? secondElement
         .getName() : null);
   }

   protected static void compare(String label, OOAName firstName, OOAName secondName)
   {
      // Names are compared by their original text, so they must match as written.
      compare(label + " name", (firstName != null) ? firstName.getOriginalText() : null,
         (secondName != null) ? secondName.getOriginalText() : null);
   }

   protected static void compareNumbers(String label, NumberedElement firstElement, NumberedElement secondElement)
   {
      // A null element counts as number 0.
      compare(label + " number", (firstElement != null) ? firstElement.getNumber() : 0,
         (secondElement != null) ? secondElement.getNumber() : 0);
   }

   /**
    * Each leaf comparison below prints an "ERROR:" line with both values and exits with status 1
    * on the first mismatch, so at most one difference is ever reported.
    */
   protected static void compare(String label, boolean firstValue, boolean secondValue)
   {
      if (firstValue != secondValue)
      {
         System.out.println("ERROR: " + label + " status differs: " + firstValue + " != " + secondValue);
         System.exit(1);
      }
   }

   protected static void compare(String label, int firstValue, int secondValue)
   {
      if (firstValue != secondValue)
      {
         System.out.println("ERROR: " + label + " differs: " + firstValue + " != " + secondValue);
         System.exit(1);
      }
   }

   protected static void compare(String label, String firstString, String secondString)
   {
      // Two nulls count as equal; a null against a non-null value, in either order, counts as a
      // difference.
      if ((firstString == null) ? (secondString != null) : !firstString.equals(secondString))
      {
         System.out.println("ERROR: " + label + " differs: " + StringHelper.toJavaStringLiteral(firstString) + " != "
            + StringHelper.toJavaStringLiteral(secondString));
         System.exit(1);
      }
   }

   protected static void compare(String label, Class<?> firstClass, Class<?> secondClass)
   {
      // Class objects are compared by identity, so a subclass does not match its superclass.
      if (firstClass != secondClass)
      {
         System.out.println("ERROR: " + label + " class differs: " + ((firstClass != null) ? firstClass.getName() : null)
            + " != " + ((secondClass != null) ? secondClass.getName() : null));
         System.exit(1);
      }
   }

   /**
    * Resets the bar to the range 0 to maximumProgressValue on the event thread. It always returns
    * 0 so callers can start their own progress counter from it, even when no bar is given.
    */
   protected static int initializeProgressBar(final JProgressBar progressBar,
      final int maximumProgressValue)
   {
      if (progressBar != null)
      {
         SwingUtilities.invokeLater(new Runnable()
            {
               @Override
               public void run()
               {
                  progressBar.setMinimum(0);
                  progressBar.setMaximum(maximumProgressValue);
                  progressBar.setValue(0);
               }
            });
      }

      return 0;
   }

   /**
    * Posts the new value to the event thread; a null bar makes this a no-op.
    */
   protected static void updateProgressBar(final JProgressBar progressBar, final int progressValue)
   {
      if (progressBar != null)
      {
         SwingUtilities.invokeLater(new Runnable()
            {
               @Override
               public void run()
               {
                  progressBar.setValue(progressValue);
               }
            });
      }
   }

   //_________________________________________________________________________
   // Attributes

   private Project<? extends OOAFactory> m_project;
   /**
    * May differ from the version a caller asked getMetamodel for, because unknown versions fall
    * back to "0.01".
    */
   private String m_version;

   //_________________________________________________________________________
   // Construction

   protected AbstractMetamodel(Project<? extends OOAFactory> project, String version)
   {
      // Both arguments are required, so getProject and getVersion never return null.
      if (project == null)
      {
         throw new NullPointerException("Project required");
      }

      if (version == null)
      {
         throw new NullPointerException("Version required");
      }

      m_project = project;
      m_version = version;
   }

   //_________________________________________________________________________
   // Getters and Setters

   public final Project<? extends OOAFactory> getProject()
   {
      return m_project;
   }

   public final String getVersion()
   {
      return m_version;
   }

   //_________________________________________________________________________
   // Abstract Methods

   public abstract void populate(MetamodelPopulation metamodelPopulation, JProgressBar progressBar);

}
