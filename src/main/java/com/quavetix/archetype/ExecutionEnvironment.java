package com.quavetix.archetype;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * The execution environment object provides the execution engine the resources
 * associated with a single execution context. These include the current
 * instance database, source archetype information, output buffers, and
 * variable bindings.
 */
public class ExecutionEnvironment implements Serializable {
  /**
   * Represents a variable binding on the interpreter stack.
   */
  public static class VariableBinding implements Serializable {
    /**
     * The variable name.
     */
    private String m_variableName;
    
    /**
     * The variable value.
     */
    private Value m_variableValue;
    
    /**
     * The binding information associated with previous bindings of the variable.
     */
    private VariableBinding m_previousBinding;
    
    /**
     * Constructs a variable binding.
     * 
     * @param variableName the variable name
     * @param initialValue the initial value of the variable
     * @param previousBinding the previous binding of the variable
     */
    public VariableBinding(String variableName, Value initialValue, VariableBinding previousBinding) {
      if (variableName == null) {
        throw new NullPointerException("Variable name required");
      } else if (initialValue == null) {
        throw new NullPointerException("Initial value required");
      }
      
      m_variableName = variableName;
      m_variableValue = initialValue;
      m_previousBinding = previousBinding;
    }
    
    /**
     * Returns the variable name.
     * 
     * @return variable name
     */
    public final String getVariableName() {
      return m_variableName;
    }
    
    /**
     * Returns the variable value.
     * 
     * @return variable value
     */
    public final Value getVariableValue() {
      return m_variableValue;
    }
    
    /**
     * Sets the variable value. The new value must be of the same type as the
     * existing value.
     * 
     * @param variableValue new value
     * 
     * @throws IllegalVariableValueException
     */
    public void setVariableValue(Value variableValue) throws IllegalVariableValueException {
      if (variableValue == null) {
        throw new NullPointerException("Variable value required");
      } else if (!variableValue.hasSameType(m_variableValue)) {
        throw new IllegalVariableValueException(m_variableName, variableValue);
      }
      
      m_variableValue = variableValue;
    }
    
    /**
     * Returns the previous binding associated with this variable.
     * 
     * @return previous binding
     */
    public final VariableBinding getPreviousBinding() {
      return m_previousBinding;
    }
  }
  
  /**
   * Provides status information on active for blocks. A dynamic stack of
   * instances of this class is maintained by the execution environment.
   */
  public static class ForBlockStatus implements Serializable {
    /**
     * The for block for which this object holds status information.
     */
    private ForBlock m_forBlock;
    
    /**
     * The instance reference set being iterated over by the for block.
     */
    private Value.InstanceReference[] m_instanceReferenceSet;
    
    /**
     * Indicates whether the current loop iteration is the first iteration of
     * the for block.
     */
    private boolean m_first;
    
    /**
     * Indicates whether the current loop iteration is the last iteration of
     * the for block.
     */
    private boolean m_last;
    
    /**
     * Constructs a for block status object.
     * 
     * @param forBlock the associated for block
     * @param instanceReferenceSet the instance reference set being iterated over
     */
    public ForBlockStatus(ForBlock forBlock, Value.InstanceReference[] instanceReferenceSet) {
      this(forBlock, instanceReferenceSet, false, false);
    }
    
    /**
     * Constructs a for block status object.
     * 
     * @param forBlock the associated for block
     * @param instanceReferenceSet the instance reference set being iterated over
     * @param first the first iteration indicator
     * @param last the last iteration indicator
     */
    public ForBlockStatus(
        ForBlock forBlock,
        Value.InstanceReference[] instanceReferenceSet,
        boolean first,
        boolean last)
    {
      if (forBlock == null) {
        throw new NullPointerException("For block required");
      } else if (instanceReferenceSet == null) {
        throw new NullPointerException("Instance reference set required");
      }
      
      m_forBlock = forBlock;
      m_instanceReferenceSet = instanceReferenceSet;
      m_first = first;
      m_last = last;
    }
    
    /**
     * Returns the for block associated with this for block status.
     * 
     * @return for block
     */
    public final ForBlock getForBlock() {
      return m_forBlock;
    }
    
    /**
     * Returns the instance reference set associated with this for block status.
     * 
     * @return instance reference set
     */
    public final Value.InstanceReference[] getInstanceReferenceSet() {
      return m_instanceReferenceSet;
    }
    
    /**
     * Indicates whether the current loop iteration is the first iteration of
     * the for block.
     * 
     * @return true the current loop iteration is the first one
     * @return false otherwise
     */
    public final boolean isFirst() {
      return m_first;
    }
    
    /**
     * Sets the first iteration indicator.
     * 
     * @param first true if the current loop iteration is the first one
     */
    public void setFirst(boolean first) {
      m_first = first;
    }
    
    /**
     * Indicates whether the current loop iteration is the last iteration of
     * the for block.
     * 
     * @return true the current loop iteration is the last one
     * @return false otherwise
     */
    public final boolean isLast() {
      return m_last;
    }
    
    /**
     * Sets the last iteration indicator.
     * 
     * @param last true if the current loop iteration is the last one
     */
    public void setLast(boolean last) {
      m_last = last;
    }
  }
  
  /**
   * The instance database.
   */
  private InstanceDatabase m_instanceDatabase;
  
  /**
   * The path to the archetype file currently being executed by the interpreter.
   */
  private String m_archetypePath;
  
  /**
   * The number of the line in the input archetype currently being executed by
   * the interpreter.
   */
  private int m_archetypeLineNumber;
  
  /**
   * The next unique integer value from the pool of unique integers made
   * available to the archetype parser and interpreter for this execution
   * context.
   */
  private long m_nextUniqueNumber;
  
  /**
   * The stack of output buffers (as StringBuffer instances) in which output
   * should be written. The last (top) buffer in the stack is the active one.
   */
  private List<StringBuffer> m_outputBufferStack;
  
  /**
   * The stack of active variable bindings, i.e., all of the variable bindings that
   * are currently active in the order in which they were added. Newer bindings
   * hide any older bindings with the same name as long as a newer binding is
   * active.
   */
  private List<VariableBinding> m_variableBindingStack;
  
  /**
   * Maps variable names to their innermost variable bindings.
   */
  private Map<String, VariableBinding> m_variableBindingTable;
  
  /**
   * The stack of dynamically nested for block status objects.
   */
  private List<ForBlockStatus> m_forBlockStatusStack;
  
  /**
   * The functions defined in the current execution context.
   */
  private Map<String, FunctionBlock> m_definedFunctions;
  
  /**
   * The already loaded archetypes. This table associates archetype source file
   * paths with corresponding archetype objects.
   */
  private Map<String, Archetype> m_includedArchetypes;
  
  /**
   * Constructs an execution environment object.
   * 
   * @param instanceDatabase the instance database
   */
  public ExecutionEnvironment(InstanceDatabase instanceDatabase) {
    if (instanceDatabase == null) {
      throw new NullPointerException("Instance database required");
    }
    
    m_instanceDatabase = instanceDatabase;
    m_archetypePath = "?";
    m_archetypeLineNumber = 0;
    m_nextUniqueNumber = 1;
    m_outputBufferStack = new ArrayList<StringBuffer>();
    m_outputBufferStack.add(new StringBuffer(8192));
    m_variableBindingStack = new ArrayList<VariableBinding>();
    m_variableBindingTable = new HashMap<String, VariableBinding>();
    m_forBlockStatusStack = new ArrayList<ForBlockStatus>();
    m_definedFunctions = new HashMap<String, FunctionBlock>();
    m_includedArchetypes = new HashMap<String, Archetype>();
  }
  
  /**
   * Returns the instance database.
   * 
   * @return instance database
   */
  public final InstanceDatabase getInstanceDatabase() {
    return m_instanceDatabase;
  }
  
  /**
   * Returns the current date and time.
   * 
   * @return date and time
   */
  public String getDateAndTime() {
    return new SimpleDateFormat("d MMMM yyyy HH:mm:ss z").format(new Date());
  }
  
  /**
   * Returns the user name of the user running model execution.
   * 
   * @return user name
   */
  public String getUserName() {
    try {
      return System.getProperty("user.name", "?");
    }
    catch (SecurityException e) {
      return "?";
    }
  }
  
  /**
   * Returns the path to the archetype file currently being executed by the
   * interpreter.
   * 
   * @return path path
   */
  public String getArchetypePath() {
    return m_archetypePath;
  }
  
  /**
   * Sets the path to the archetype file currently being executed by the
   * interpreter.
   * 
   * @param archetypePath the path
   */
  public void setArchetypePath(String archetypePath) {
    if (archetypePath == null) {
      throw new NullPointerException("Arcjetype path required");
    }
    
    m_archetypePath = archetypePath;
  }
  
  /**
   * Returns the number of the line in the input archetype currently being
   * executed by the interpreter.
   * 
   * @return archetype line number
   */
  public final int getArchetypeLineNumber() {
    return m_archetypeLineNumber;
  }
  
  /**
   * Sets the number of the line in the input archetype currently being
   * executed by the interpreter.
   * 
   * @param archetypeLineNumber archetype line number
   * 
   * @throws IllegalArgumentException
   */
  public void setArchetypeLineNumber(int archetypeLineNumber) {
    if (archetypeLineNumber < 0) {
      throw new IllegalArgumentException("Archetype line number must not be negative: " + archetypeLineNumber);
    }
    
    m_archetypeLineNumber = archetypeLineNumber;
  }
  
  /**
   * Returns the version of the running interpreter.
   * 
   * @return interpreter version
   */
  public String getInterpreterVersion() {
    return "1.0 BETA";
  }
  
  /**
   * Returns the platform on which the interpreter is running.
   * 
   * @return virtual machine and operating system description
   */
  public String getInterpreterPlatform() {
    try {
      return
          System.getProperty("java.vm.name", "?") + ' ' +
          System.getProperty("java.vm.version", "?") + ", " +
          
          System.getProperty("os.arch", "?") + ' ' +
          System.getProperty("os.name", "?") + ' ' +
          System.getProperty("os.version", "?") + ' ' +
          System.getProperty("sun.os.patch.level", "?");
    }
    catch (SecurityException e) {
      return "?";
    }
  }
  
  /**
   * Creates a unique positive integer value not yet created by this execution
   * environment. All of the unique numbers created by this execution
   * environment are distinct and increasing.
   * 
   * @return unique number
   */
  public long createUniqueNumber() {
    return m_nextUniqueNumber++;
  }
  
  /**
   * Returns the active output buffer.
   * 
   * @return active output buffer
   */
  public StringBuffer getOutputBuffer() {
    return m_outputBufferStack.get(m_outputBufferStack.size() - 1);
  }
  
  /**
   * Activates the given output buffer. The new output (active) buffer is pushed
   * on the top of the output buffer stack.
   * 
   * @param outputBuffer the output buffer to be activated
   */
  public void pushOutputBuffer(StringBuffer outputBuffer) {
    if (outputBuffer == null) {
      throw new NullPointerException("Output buffer required");
    }
    
    m_outputBufferStack.add(outputBuffer);
  }
  
  /**
   * Deactivates the active output buffer and pops it from the top of the output
   * buffer stack.
   */
  public void popOutputBuffer() {
    final int topIndex = m_outputBufferStack.size() - 1;
    if (topIndex == 0) {
      //
      // The output buffer stack must always contain the main output buffer.
      throw new IllegalStateException("Output buffer stack almost empty");
    }
    
    m_outputBufferStack.remove(topIndex);
  }
  
  /**
   * Appends the given text to the text already buffered for output.
   * 
   * @param text text to be appended
   */
  public void appendOutput(String text) {
    getOutputBuffer().append(text);
  }
  
  /**
   * Emits the buffered output to the given file. Subclasses must define
   * the actual output functionality.
   * 
   * @param fileName file name
   */
  public void emitOutput(String fileName) {
    if (fileName == null) {
      throw new NullPointerException("File name required");
    }
    
    final StringBuffer outputBuffer = getOutputBuffer();
    emitOutput(fileName, outputBuffer.toString());
    
    //
    // After emitting the output, the output buffer is cleared.
    outputBuffer.setLength(0);
  }
  
  /**
   * Emits the given output to the given file. Subclasses must define
   * the actual output functionality.
   * 
   * @param fileName file name
   * @param output output text
   */
  protected void emitOutput(String fileName, String output) {
    //
    // This method is meant to be overridden by users of the interpreter.
  }
  
  /**
   * Clears the active output buffer.
   */
  public void clearOutput() {
    getOutputBuffer().setLength(0);
  }
  
  /**
   * Returns the current size of the variable binding stack.
   * 
   * @return stack size
   */
  public int getVariableBindingStackSize() {
    return m_variableBindingStack.size();
  }
  
  /**
   * Returns the variable bindings that have been added after the given old
   * stack size.
   * 
   * @param oldStackSize old stack size
   * 
   * @return variable bindings added after old stack size
   * 
   * @throws IllegalArgumentException
   */
  public VariableBinding[] getVariableBindings(int oldStackSize) {
    if (oldStackSize < 0) {
      throw new IllegalArgumentException("Old stack size must not be negative: " + oldStackSize);
    }
    
    final int stackSize = m_variableBindingStack.size();
    if (oldStackSize > stackSize) {
      throw new IllegalArgumentException(
          "Old stack size invalid: " +
          oldStackSize +
          " <= " +
          stackSize
          );
    }
    
    final VariableBinding[] variableBindings = new VariableBinding[stackSize - oldStackSize];
    for (int i = oldStackSize; i < stackSize; ++i) {
      variableBindings[i - oldStackSize] = m_variableBindingStack.get(i);
    }
    
    return variableBindings;
  }
  
  /**
   * Pushes a new variable binding on the variable binding stack.
   * 
   * @param variableName variable name
   * @param initialValue initial value of the variable
   * 
   * @return pushed variable binding
   */
  public VariableBinding pushVariableBinding(String variableName, Value initialValue) {
    if (variableName == null) {
      throw new NullPointerException("Variable name required");
    }
    
    final VariableBinding previousBinding = m_variableBindingTable.get(variableName);
    final VariableBinding variableBinding =
        new VariableBinding(variableName, initialValue, previousBinding);
    
    m_variableBindingStack.add(variableBinding);
    m_variableBindingTable.put(variableName, variableBinding);
    
    return variableBinding;
  }
  
  /**
   * Pops the variable bindings that have been added after the given old
   * stack size.
   * 
   * @param oldStackSize old stack size
   * 
   * @throws IllegalArgumentException
   */
  public void popVariableBindings(int oldStackSize) {
    if (oldStackSize < 0) {
      throw new IllegalArgumentException("Old stack size must not be negative: " + oldStackSize);
    }
    
    final int stackSize = m_variableBindingStack.size();
    if (oldStackSize > stackSize) {
      throw new IllegalArgumentException(
          "Old stack size invalid: " +
          oldStackSize +
          " <= " +
          stackSize
          );
    }
    
    for (int i = stackSize - 1; i >= oldStackSize; --i) {
      final VariableBinding variableBinding = m_variableBindingStack.remove(i);
      
      //
      // Remove the variable binding from the table or restore the previous binding.
      final VariableBinding previousBinding = variableBinding.getPreviousBinding();
      if (previousBinding == null) {
        m_variableBindingTable.remove(variableBinding.getVariableName());
      }
      else {
        m_variableBindingTable.put(variableBinding.getVariableName(), previousBinding);
      }
    }
  }
  
  /**
   * Returns the value of the named variable.
   * 
   * @param variableName variable name
   * 
   * @return variable value
   * 
   * @throws UnknownVariableException
   */
  public Value getVariableValue(String variableName) throws UnknownVariableException {
    if (variableName == null) {
      throw new NullPointerException("Variable name required");
    }
    
    final VariableBinding variableBinding = m_variableBindingTable.get(variableName);
    if (variableBinding == null) {
      throw new UnknownVariableException(variableName);
    }
    
    return variableBinding.getVariableValue();
  }
  
  /**
   * Sets the value of the named variable. Variable values must be of the same
   * type, if new variable values are associated with an existing binding.
   * 
   * @param variableName variable name
   * @param variableValue variable value
   * 
   * @throws IllegalVariableValueException
   */
  public void setVariableValue(String variableName, Value variableValue)
    throws IllegalVariableValueException
  {
    if (variableName == null) {
      throw new NullPointerException("Variable name required");
    }
    
    final VariableBinding variableBinding = m_variableBindingTable.get(variableName);
    if (variableBinding == null) {
      //
      // If the variable binding does not exist, it is created.
      pushVariableBinding(variableName, variableValue);
    }
    else {
      //
      // Set the variable value.
      variableBinding.setVariableValue(variableValue);
    }
  }
  
  /**
   * Pushes a new for block status object on the for block status stack.
   * 
   * @param forBlock the for block
   * @param instanceReferenceSet the instance reference set being iterated over
   * 
   * @return pushed status object
   */
  public ForBlockStatus pushForBlockStatus(
      ForBlock forBlock,
      Value.InstanceReference[] instanceReferenceSet
    )
  {
    final ForBlockStatus forBlockStatus =
        new ForBlockStatus(forBlock, instanceReferenceSet);
    m_forBlockStatusStack.add(forBlockStatus);
    
    return forBlockStatus;
  }
  
  /**
   * Pops the for block status object on the top of the stack.
   */
  public void popForBlockStatus() {
    final int topIndex = m_forBlockStatusStack.size() - 1;
    if (topIndex < 0) {
      throw new IllegalStateException("For block status stack empty");
    }
    
    m_forBlockStatusStack.remove(topIndex);
  }
  
  /**
   * Returns the innermost for block status object associated with the given
   * set variable name. If no suitable object can be found, null is returned.
   * 
   * @param forSetVariableName set variable name
   * 
   * @return innermost for block status object
   */
  public ForBlockStatus getForBlockStatus(String forSetVariableName) {
    if (forSetVariableName == null) {
      throw new NullPointerException("Set variable name required");
    }
    
    for (int i = m_forBlockStatusStack.size() - 1; i >= 0; --i) {
      final ForBlockStatus forBlockStatus = m_forBlockStatusStack.get(i);
      if (forBlockStatus.getForBlock().getSetVariableName().equals(forSetVariableName)) {
        return forBlockStatus;
      }
    }
    
    return null;
  }
  
  /**
   * Returns the innermost for block status object associated with the given
   * instance reference set. If no suitable object can be found, null is
   * returned.
   * 
   * @param instanceReferenceSet instance reference set
   * 
   * @return innermost for block status object
   */
  public ForBlockStatus getForBlockStatus(Value.InstanceReference[] instanceReferenceSet) {
    if (instanceReferenceSet == null) {
      throw new NullPointerException("Instance reference set required");
    }
    
    for (int i = m_forBlockStatusStack.size() - 1; i >= 0; --i) {
      final ForBlockStatus forBlockStatus = m_forBlockStatusStack.get(i);
      if (forBlockStatus.getInstanceReferenceSet() == instanceReferenceSet) {
        return forBlockStatus;
      }
    }
    
    return null;
  }
  
  /**
   * Returns the definition of the named function. If no function with
   * the given name has been defined, null is returned.
   * 
   * @param functionName function name
   * 
   * @return function definition
   */
  public FunctionBlock getDefinedFunction(String functionName) {
    if (functionName == null) {
      throw new NullPointerException("Function name required");
    }
    
    return m_definedFunctions.get(functionName);
  }
  
  /**
   * Stores the given function definition in the employed function definition
   * lookup table. Execution fails if a function with the same name but a
   * different definition has already been defined.
   * 
   * @param functionBlock function definition
   * 
   * @throws ExecutionException
   */
  public void defineFunction(FunctionBlock functionBlock) throws ExecutionException {
    if (functionBlock == null) {
      throw new NullPointerException("Function block required");
    }
    
    final String functionName = functionBlock.getFunctionName();
    final FunctionBlock previouslyDefinedFunction =
        m_definedFunctions.get(functionName);
    if (previouslyDefinedFunction != null &&
        previouslyDefinedFunction != functionBlock &&
        !previouslyDefinedFunction.format().equals(functionBlock.format()))
    {
      throw new ExecutionException(
          "Function with different definition already defined: " +
          functionName
          );
    }
    m_definedFunctions.put(functionName, functionBlock);
  }
  
  /**
   * Makes an archetype available to <code>.include</code> under its source
   * file path.
   * 
   * @param fileName source file path
   * @param archetype archetype object
   */
  public void addIncludedArchetype(String fileName, Archetype archetype) {
    m_includedArchetypes.put(fileName, archetype);
  }
  
  /**
   * Returns the already loaded archetype associated with the given archetype
   * source file path. If no such archetype has been loaded, execution fails.
   * 
   * @param fileName source file path
   * 
   * @return archetype object
   * 
   * @throws ExecutionException
   */
  public Archetype includeArchetype(String fileName) throws ExecutionException {
    if (fileName == null) {
      throw new NullPointerException("File name required");
    }
    
    //
    // If the given path matches an already loaded archetype file, the
    // corresponding archetype instance is returned.
    final Archetype includedArchetype = m_includedArchetypes.get(fileName);
    if (includedArchetype != null) {
      return includedArchetype;
    }
    else {
      throw new ExecutionException("Failed to load archetype file: " + fileName);
    }
  }
  
  /**
   * Outputs an error message to the user.
   * 
   * @param errorMessage error message
   */
  public void printErrorMessage(String errorMessage) {
    if (errorMessage == null) {
      throw new NullPointerException("Error message required");
    }
    
    LOGGER.warning("ARCHETYPE ERROR: " + errorMessage);
  }
  
  /**
   * The logger used by this class.
   */
  private static final Logger LOGGER =
      Logger.getLogger(ExecutionEnvironment.class.getName());
}
