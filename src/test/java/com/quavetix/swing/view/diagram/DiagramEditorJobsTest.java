/*
 * Builds one small two-domain project on the event thread for each test, opens its diagrams
 * through a double click on the shared controller, and checks them against the project model and
 * against what is painted on screen. A single frame and controller are created before all tests
 * and disposed after them. Every test therefore works in the same tabbed pane of editors, and each
 * reads the newly opened editor from the selected tab. All Swing work runs through invokeAndWait,
 * so the test thread continues only after the event thread has finished. The round-trip test
 * chains the steps: drag shapes, press the diagram editor's Apply, save the project to a file,
 * load it back and compare positions.
 */
package com.quavetix.swing.view.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.bridge.BridgeInformationModel;
import com.quavetix.model.bridge.BridgeLifecycleModel;
import com.quavetix.model.bridge.BridgeProject;
import com.quavetix.model.bridge.BridgeSubsystem;
import com.quavetix.model.diagramming.Diagram;
import com.quavetix.model.diagramming.DiagramShape;
import com.quavetix.model.diagramming.Link;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.statemodel.ExternalEntity;
import com.quavetix.model.ooa.statemodel.ExternalEvent;
import com.quavetix.model.ooa.statemodel.InternalEvent;
import com.quavetix.model.ooa.statemodel.LifecycleModel;
import com.quavetix.model.ooa.statemodel.OOAEvent;
import com.quavetix.model.ooa.statemodel.State;
import com.quavetix.swing.SwingHelper;
import com.quavetix.swing.control.QuaveTixController;
import com.quavetix.swing.control.QuaveTixPreferences;
import com.quavetix.swing.view.ModelElementEditor;
import com.quavetix.swing.view.QuaveTixFrame;
import com.quavetix.swing.view.form.FormEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * The diagram editors as a user drives them through the controller: every diagram kind opens
 * from a double click with a shape per element and a link per relationship, event or bridge;
 * Save writes a PNG; and shapes moved in the editor are kept when the project is saved and
 * loaded again.
 */
class DiagramEditorJobsTest {

    // ----------------------------------------------------------------------------------------
    // Fixture
    // ----------------------------------------------------------------------------------------

    /** The preferences node of these tests, removed at the end. */
    private static final String PREFERENCES_PATH = "com/quavetix/test/diagrams"; // NON-NLS

    /** A controller whose project loading can be called from the tests. */
    static class Controller extends QuaveTixController {
        Controller(QuaveTixFrame frame, QuaveTixPreferences preferences) {
            super(frame, preferences);
        }
        /**
         * Gives the tests a package-level way to call loadProject and get the project read from a
         * file.
         */
        BridgeProject<BridgeFactory> load(File file) throws IOException {
            return loadProject(file);
        }
    }

    /**
     * Set once in startController and shared by every test; editors opened by earlier tests stay
     * in the frame's tabbed pane.
     */
    private static QuaveTixFrame s_frame;
    private static Controller s_controller;

    @BeforeAll
    static void startController() throws Exception {
        // Swing objects are built on the event thread, and invokeAndWait blocks so both fields are
        // set before any test starts.
        SwingUtilities.invokeAndWait(() -> {
            s_frame = new QuaveTixFrame(1200, 900);
            s_controller = new Controller(s_frame, new QuaveTixPreferences(PREFERENCES_PATH));
            s_frame.setVisible(true);
        });
    }

    @AfterAll
    static void stopController() throws Exception {
        // The frame is disposed on the event thread.
        SwingUtilities.invokeAndWait(() -> s_frame.dispose());
        // Checking nodeExists first stops node() from creating the preferences node only to remove
        // it.
        if (Preferences.userRoot().nodeExists(PREFERENCES_PATH)) {
            Preferences.userRoot().node(PREFERENCES_PATH).removeNode();
        }
    }

    /**
     * Builds through the controller's factory: domains Shop and Bank with a bridge; objects
     * Customer, Order, Item, Book and Music; R1 Customer-Order, R2 Order-Item, R3 Item supertype
     * of Book and Music; subsystems Sales (Customer, Order, R1) and Stock (Item, Book); lifecycles
     * of Order (Placed -pay-> Paid, Paid generating Item's reserve) and Item; external entity
     * Clerk sending pay.
     */
    static BridgeProject<BridgeFactory> buildProject() throws Exception {
        // A generic array cannot be created directly, so a raw one-element array is cast; it also
        // lets the lambda, which may only capture effectively final locals, return the project.
        @SuppressWarnings("unchecked")
        BridgeProject<BridgeFactory>[] project = new BridgeProject[1];
        SwingUtilities.invokeAndWait(() -> project[0] = build());
        // The diagrams add some links on a timer, after the changes they follow: run those updates now.
        SwingUtilities.invokeAndWait(() -> {
            // Without these calls, the link counts checked later would depend on whether the
            // update timers had fired yet.
            informationModel(project[0]).getObjectCommunicationModel().updateEventDestinationLinks();
            sales(project[0]).getObjectCommunicationModel().updateEventDestinationLinks();
            informationModel(project[0]).getSubsystemRelationshipModel().updateSubsystemLinks();
            informationModel(project[0]).getSubsystemCommunicationModel().updateSubsystemLinks();
        });
        return project[0];
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BridgeProject<BridgeFactory> build() {
        BridgeProject<BridgeFactory> project = s_controller.getFactory().createProject();
        project.setName(n("Shop Project"));
        Domain<BridgeFactory> shop = project.createDomain(n("Shop"));
        project.addAsset(shop);
        Domain<BridgeFactory> bank = project.createDomain(n("Bank"));
        project.addAsset(bank);
        // This bridge between Shop and Bank is the one link expected on the domain chart.
        project.addAsset(project.createBridge(shop, bank));
        InformationModel<BridgeFactory> im = shop.createInformationModel();
        shop.setInformationModel(im);
        // Indexes 0 to 4 are Customer, Order, Item, Book and Music; the relationships, subsystems
        // and lifecycles below refer to the objects by these indexes.
        OOAObject[] objects = new OOAObject[5];
        String[] names = {"Customer", "Order", "Item", "Book", "Music"};
        for (int i = 0; i < names.length; i++) {
            objects[i] = im.createObject(n(names[i]));
            im.addObject(objects[i]);
        }
        im.addRelationship(im.createSimpleRelationship(objects[0], objects[1]));
        im.addRelationship(im.createSimpleRelationship(objects[1], objects[2]));
        im.addRelationship(im.createSubtypeSupertypeRelationship(objects[2], objects[3], objects[4]));
        Subsystem sales = im.createSubsystem(n("Sales"));
        im.addSubsystem(sales);
        Subsystem stock = im.createSubsystem(n("Stock"));
        im.addSubsystem(stock);
        sales.addAssignedObject(sales.createAssignedObject(objects[0]));
        sales.addAssignedObject(sales.createAssignedObject(objects[1]));
        // The first relationship, Customer to Order, is assigned to Sales, so the partial
        // information model of Sales expects one link.
        sales.addAssignedRelationship(sales.createAssignedRelationship(im.getRelationships()[0]));
        // Stock gets Item and Book but not Music.
        stock.addAssignedObject(stock.createAssignedObject(objects[2]));
        stock.addAssignedObject(stock.createAssignedObject(objects[3]));
        // Order's lifecycle is the first event destination added, and diagramKinds reaches it as
        // getEventDestinations()[0] for the state transition diagram.
        LifecycleModel order = lifecycle(im, objects[1], "Placed", "Paid");
        OOAEvent pay = order.createEvent(n("pay"));
        order.addEvent(pay);
        State placed = order.getStates()[0];
        // Placed to Paid on pay is the single link expected on the state transition diagram.
        placed.addTransition(placed.createTransition(pay, order.getStates()[1]));
        LifecycleModel item = lifecycle(im, objects[2], "Available");
        OOAEvent reserve = item.createEvent(n("reserve"));
        item.addEvent(reserve);
        // Paid generating Item's reserve, together with Clerk sending pay, accounts for the two
        // links and the Clerk, Item and Order shapes expected on the communication diagrams.
        InternalEvent generated = order.getStates()[1].createInternalEvent();
        generated.setEvent(reserve);
        order.getStates()[1].addInternalEvent(generated);
        ExternalEntity clerk = im.createExternalEntity(n("Clerk"));
        im.addEventDestination(clerk);
        ExternalEvent sent = clerk.createExternalEvent();
        sent.setEvent(pay);
        clerk.addExternalEvent(sent);
        return project;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static LifecycleModel lifecycle(InformationModel im, OOAObject object, String... states) {
        // The states are added in the order given, and build reads them back by index in that
        // order.
        LifecycleModel lifecycle = im.createLifecycleModel();
        lifecycle.setActiveObject(object);
        im.addEventDestination(lifecycle);
        for (String state : states) {
            lifecycle.addState(lifecycle.createState(n(state)));
        }
        return lifecycle;
    }

    private static OOAName n(String name) {
        return OOAName.valueOf(name);
    }

    private static BridgeInformationModel<?> informationModel(BridgeProject<?> project) {
        // The casts hold because the project comes from the controller's BridgeFactory; domain 0
        // is Shop, the only domain given an information model.
        return (BridgeInformationModel<?>) project.getDomains()[0].getInformationModel();
    }

    private static BridgeSubsystem<?> sales(BridgeProject<?> project) {
        // Subsystem 0 is Sales, the first one added.
        return (BridgeSubsystem<?>) informationModel(project).getSubsystems()[0];
    }

    /** Double-clicks a diagram in the browser, as the controller's browser does. */
    private static DiagramView<?> open(Diagram<?, ?> diagram) throws Exception {
        // The controller selects the tab of the editor it opens, and that tab is read back after
        // invokeAndWait returns.
        SwingUtilities.invokeAndWait(() -> s_controller.performDoubleClick(diagram, false));
        ModelElementEditor<?, ?> editor = (ModelElementEditor<?, ?>) s_frame.getEditorsTabbedPane().getSelectedComponent();
        assertInstanceOf(DiagramEditor.class, editor);
        assertSame(diagram, editor.getModelElement());
        return (DiagramView<?>) editor.getView();
    }

    /**
     * Matches on the shape's element ID, which for these shapes is the name, for example
     * "Customer".
     */
    private static DiagramView.ShapeView<?> shapeView(DiagramView<?> view, String name) {
        for (Component component : view.getComponents()) {
            if (component instanceof DiagramView.ShapeView
                && ((DiagramView.ShapeView<?>) component).getShape().getElementID().equals(name)) {
                return (DiagramView.ShapeView<?>) component;
            }
        }
        // Failing with the name makes a missing shape show up as a test failure rather than a
        // null.
        throw new AssertionError("No shape " + name);
    }

    private static void mouse(Component component, int id, int x, int y, int clickCount) {
        // Builds a left-button event with no modifiers and dispatches it straight to the
        // component, on the calling thread.
        component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(), 0, x, y,
            clickCount, false, MouseEvent.BUTTON1));
    }

    /** Drags with the mouse from one point of the view to another, in steps. */
    private static void drag(Component view, int x1, int y1, int x2, int y2) throws Exception {
        // Each of the ten steps multiplies before dividing, so small moves still advance; from
        // (100,50) to (300,150), step 5 gives (200,100), and step 10 lands on the release point.
        SwingUtilities.invokeAndWait(() -> {
            mouse(view, MouseEvent.MOUSE_PRESSED, x1, y1, 1);
            for (int i = 1; i <= 10; i++) {
                mouse(view, MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 1);
            }
            mouse(view, MouseEvent.MOUSE_RELEASED, x2, y2, 1);
        });
    }

    /**
     * Searches depth first in component order and returns the first button with exactly this text,
     * or null.
     */
    private static AbstractButton button(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
                return (AbstractButton) component;
            }
            if (component instanceof Container) {
                AbstractButton button = button((Container) component, text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    /** Presses the editor's Apply button once its change check has enabled it. */
    private static void apply(DiagramView<?> view) throws Exception {
        // Uses the DiagramEditor that holds the view, so this is the diagram's Apply even when
        // another editor's tab is selected.
        Container editor = SwingUtilities.getAncestorOfClass(DiagramEditor.class, view);
        AbstractButton applyButton = button(editor, "Apply");
        // Polls on the test thread for up to 100 tries of 100 ms, about ten seconds, so the event
        // thread stays free to run the check that enables the button.
        for (int i = 0; i < 100 && !applyButton.isEnabled(); i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(applyButton::doClick);
    }

    // ----------------------------------------------------------------------------------------
    // Tests
    // ----------------------------------------------------------------------------------------

    static Stream<Arguments> diagramKinds() {
        // Map.of takes at most ten key-value pairs, and this map uses all ten; each case looks up
        // its accessor by its kind name.
        Map<String, Function<BridgeProject<?>, Diagram<?, ?>>> diagrams = Map.of(
            "DomainChart", BridgeProject::getDomainChart,
            "ObjectInformationModel", p -> informationModel(p).getObjectInformationModel(),
            "ObjectCommunicationModel", p -> informationModel(p).getObjectCommunicationModel(),
            "ObjectAccessModel", p -> informationModel(p).getObjectAccessModel(),
            "SubsystemRelationshipModel", p -> informationModel(p).getSubsystemRelationshipModel(),
            "SubsystemCommunicationModel", p -> informationModel(p).getSubsystemCommunicationModel(),
            "SubsystemAccessModel", p -> informationModel(p).getSubsystemAccessModel(),
            "PartialObjectInformationModel", p -> sales(p).getObjectInformationModel(),
            "PartialObjectCommunicationModel", p -> sales(p).getObjectCommunicationModel(),
            "StateTransitionDiagram", p -> ((BridgeLifecycleModel<?>) informationModel(p).getEventDestinations()[0]).getStateTransitionDiagram());
        // Each case gives the kind, the accessor map, the shape names sorted as TreeSet.toString
        // prints them, and the link count; the two access models expect no links.
        return Stream.of(
            Arguments.of("DomainChart", diagrams, "[Bank, Shop]", 1),
            Arguments.of("ObjectInformationModel", diagrams, "[Book, Customer, Item, Music, Order]", 5),
            Arguments.of("ObjectCommunicationModel", diagrams, "[Clerk, Item, Order]", 2),
            Arguments.of("ObjectAccessModel", diagrams, "[Item, Order]", 0),
            Arguments.of("SubsystemRelationshipModel", diagrams, "[Sales, Stock]", 1),
            Arguments.of("SubsystemCommunicationModel", diagrams, "[Sales, Stock]", 1),
            Arguments.of("SubsystemAccessModel", diagrams, "[Sales, Stock]", 0),
            Arguments.of("PartialObjectInformationModel", diagrams, "[Customer, Order]", 1),
            Arguments.of("PartialObjectCommunicationModel", diagrams, "[Clerk, Item, Order]", 2),
            Arguments.of("StateTransitionDiagram", diagrams, "[Paid, Placed]", 1));
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("diagramKinds")
    void diagramOpensWithAShapePerElementAndALinkPerRelationship(String kind,
            Map<String, Function<BridgeProject<?>, Diagram<?, ?>>> diagrams, String shapes, int links) throws Exception {
        // Each case builds a fresh project, so shapes moved by other tests do not change what is
        // drawn.
        Diagram<?, ?> diagram = diagrams.get(kind).apply(buildProject());
        DiagramView<?> view = open(diagram);
        // Sorting the names makes the comparison independent of the diagram's shape order.
        TreeSet<String> names = new TreeSet<>();
        for (DiagramShape<?, ?> shape : diagram.getShapes()) {
            names.add(shape.getElementID());
            assertNotNull(view.getShapeView(shape));
        }
        assertEquals(shapes, names.toString());
        assertEquals(links, diagram.getLinks().length);
        // The model's links and the view's links are compared separately, and each model link must
        // also have a view.
        assertEquals(links, view.getLinks().length);
        for (Link<?, ?> link : diagram.getLinks()) {
            assertNotNull(view.getLinkView(link));
        }
        // Each shape is painted: its bounds hold pixels other than the white background.
        BufferedImage[] image = new BufferedImage[1];
        // The whole view is rendered on the event thread and then inspected on the test thread.
        SwingUtilities.invokeAndWait(() -> image[0] = SwingHelper.createBufferedImage(view));
        for (DiagramShape<?, ?> shape : diagram.getShapes()) {
                Component shapeView = view.getShapeView(shape);
            int w = shapeView.getWidth(), h = shapeView.getHeight();
            // Reads the pixels inside the shape view's bounds, using its width as the scan size,
            // and masks off alpha so that only colour is compared with white; the element ID names
            // the failing shape.
            assertTrue(Arrays.stream(image[0].getRGB(shapeView.getX(), shapeView.getY(), w, h, null, 0, w))
                .anyMatch(rgb -> (rgb & 0xFFFFFF) != 0xFFFFFF), shape.getElementID());
        }
    }

    @Test
    void saveDiagramWritesAPngImage(@TempDir File directory) throws Exception {
        Diagram<?, ?> diagram = informationModel(buildProject()).getObjectInformationModel();
        File file = new File(directory, "Shop.png");
        SwingUtilities.invokeAndWait(() -> s_controller.performSaveDiagram(diagram, file));
        // The image is written by the event that the save queues.
        SwingUtilities.invokeAndWait(() -> {});
        BufferedImage image = ImageIO.read(file);
        assertNotNull(image);
        assertTrue(image.getWidth() > 100 && image.getHeight() > 50);
    }

    @Test
    void movedShapesAreKeptWhenTheProjectIsSavedAndLoaded(@TempDir File directory) throws Exception {
        BridgeProject<BridgeFactory> project = buildProject();
        DiagramView<?> view = open(informationModel(project).getObjectInformationModel());
        Component customer = shapeView(view, "Customer");
        Component music = shapeView(view, "Music");
        drag(view, music.getX() + 60, music.getY() + 40, 460, 340);
        // Customer is grabbed 100 right and 10 down from its corner and dropped at (400,70), so
        // its corner moves to 400-100=300 and 70-10=60.
        drag(view, customer.getX() + 100, customer.getY() + 10, 400, 70);
        assertEquals(300, customer.getX());
        assertEquals(60, customer.getY());
        // A double click on a shape opens its object's form.
        SwingUtilities.invokeAndWait(() -> mouse(view, MouseEvent.MOUSE_CLICKED, 360, 100, 2));
        ModelElementEditor<?, ?> form = (ModelElementEditor<?, ?>) s_frame.getEditorsTabbedPane().getSelectedComponent();
        assertInstanceOf(FormEditor.class, form);
        assertInstanceOf(OOAObject.class, form.getModelElement());
        // The open form's tab does not matter here, because apply looks up the view's own diagram
        // editor.
        apply(view);
        DiagramView<?> partialView = open(sales(project).getObjectInformationModel());
        Component order = shapeView(partialView, "Order");
        // Grabbing 60,40 inside Order and dropping at (460,240) puts its corner at (400,200), the
        // position checked after loading.
        drag(partialView, order.getX() + 60, order.getY() + 40, 460, 240);
        apply(partialView);

        File file = new File(directory, "Shop.ooa");
        // Saving runs on the event thread, while loading runs on the test thread through the
        // method exposed on the controller.
        SwingUtilities.invokeAndWait(() -> s_controller.performSave(project, file));
        BridgeProject<BridgeFactory> loaded = s_controller.load(file);
        // Index 0 of the loaded diagram's shapes is expected to be Customer, and the element ID
        // check confirms it before the position is compared.
        DiagramShape<?, ?> loadedCustomer = informationModel(loaded).getObjectInformationModel().getShapes()[0];
        assertEquals("Customer", loadedCustomer.getElementID());
        assertEquals(300, loadedCustomer.getX());
        assertEquals(60, loadedCustomer.getY());
        // The subsystem's diagram read from the file is applied once the model is parsed.
        DiagramShape<?, ?> loadedOrder = sales(loaded).getObjectInformationModel().getShapes()[1];
        assertEquals("Order", loadedOrder.getElementID());
        assertEquals(400, loadedOrder.getX());
        assertEquals(200, loadedOrder.getY());
        // After loading, the communication model has two links even though the loaded project
        // never went through buildProject's link updates.
        assertEquals(2, informationModel(loaded).getObjectCommunicationModel().getLinks().length);
    }
}
