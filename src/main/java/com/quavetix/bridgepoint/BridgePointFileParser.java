package com.quavetix.bridgepoint;

import com.quavetix.model.bridge.BridgeProject;
import com.quavetix.model.ooa.Letters;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.BinaryRelationship;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAIdentifier;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Participant;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.util.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a BridgePoint model file (an export of SQL {@code INSERT INTO <table> VALUES (...);} rows,
 * with {@code --} comments) into a project: its name (S_SYS), the domain (S_DOM), its subsystems
 * (S_SS), objects (O_OBJ), attributes (O_ATTR), identifiers (O_OIDA) and relationships (R_REL
 * with the ends R_PART/R_FORM, R_AONE/R_AOTH/R_ASSR and R_SUPER/R_SUB). Rows of other tables are
 * skipped.
 */
public class BridgePointFileParser {

  /**
   * The shared parser; it holds no state.
   */
  public static final BridgePointFileParser DEFAULT_PARSER = new BridgePointFileParser();

  /**
   * The relationship end tables, first and second ends before the associative, supertype and
   * subtype ends.
   */
  private static final String[] END_TABLES = {"R_PART", "R_FORM", "R_AONE", "R_AOTH", "R_ASSR", "R_SUPER", "R_SUB"};

  /**
   * Constructs a new parser.
   */
  public BridgePointFileParser() {
  }

  /**
   * Loads the BridgePoint model file into the project, names the project and sets the project's
   * path to the file.
   *
   * @param file the BridgePoint model file.
   * @param project the project to be filled.
   *
   * @throws IOException if the file can't be read, holds no model rows or has a malformed row.
   * @throws NullPointerException if the file or project is missing.
   */
  public void loadFile(File file, BridgeProject<?> project) throws IOException {

    if (file == null) {
      throw new NullPointerException("File required");
    }
    if (project == null) {
      throw new NullPointerException("Project required");
    }
    project.setPath(file.getPath());

    // Group the rows by table, in file order.
    Map<String, List<Row>> tables = new HashMap<String, List<Row>>();
    RowReader reader = new RowReader(FileHelper.loadText(file));
    for (Row row = reader.readRow(); row != null; row = reader.readRow()) {
      tables.computeIfAbsent(row.m_table, table -> new ArrayList<Row>()).add(row);
    }
    if (!tables.containsKey("S_DOM") && !tables.containsKey("O_OBJ")) {
      throw parseFailed(reader.m_line, null);
    }

    // The project: the first S_SYS row (Sys_ID, Name, ...), else named after the file.
    List<Row> systemRows = rows(tables, "S_SYS");
    project.setName(OOAName.valueOf(systemRows.isEmpty()
        ? FileHelper.getFileNameExcludingSuffix(file.getPath()) : systemRows.get(0).get(1)));

    // The domain: the first S_DOM row (Dom_ID, Name, Descrip, ...), else named after the file.
    List<Row> domainRows = rows(tables, "S_DOM");
    Domain domain = project.createDomain(OOAName.valueOf(domainRows.isEmpty()
        ? FileHelper.getFileNameExcludingSuffix(file.getPath()) : domainRows.get(0).get(1)));
    if (!domainRows.isEmpty()) {
      domain.getMissionStatement().setText(domainRows.get(0).get(2));
    }
    project.addAsset(domain);
    InformationModel informationModel = domain.setInformationModel(domain.createInformationModel());
    informationModel.setManualObjectNumbering(true);
    informationModel.setManualRelationshipNumbering(true);

    // S_SS (SS_ID, Name, Descrip, Prefix, Num_Rng, ...).
    Map<String, Subsystem> subsystems = new HashMap<String, Subsystem>();
    for (Row row : rows(tables, "S_SS")) {
      Subsystem subsystem = informationModel.createSubsystem(OOAName.valueOf(row.get(1)));
      subsystem.getDescription().setText(row.get(2));
      subsystem.setManualLowestNumber(row.getInt(4));
      informationModel.addSubsystem(subsystem);
      subsystems.put(row.get(0), subsystem);
    }

    // O_OBJ (Obj_ID, Name, Numb, Key_Lett, Descrip, SS_ID).
    Map<String, OOAObject> objects = new HashMap<String, OOAObject>();
    for (Row row : rows(tables, "O_OBJ")) {
      OOAObject object = informationModel.createObject(OOAName.valueOf(row.get(1)));
      object.setManualNumber(row.getInt(2));
      object.setCustomLetters(Letters.valueOf(row.get(3)));
      object.getDescription().setText(row.get(4));
      informationModel.addObject(object);
      objects.put(row.get(0), object);
      Subsystem subsystem = subsystems.get(row.get(5));
      if (subsystem != null) {
        subsystem.addAssignedObject(subsystem.createAssignedObject(object));
      }
    }

    // O_ATTR (Attr_ID, Obj_ID, PAttr_ID, Name, Descrip, ...), in file order.
    Map<String, Attribute> attributes = new HashMap<String, Attribute>();
    for (Row row : rows(tables, "O_ATTR")) {
      OOAObject object = row.getObject(objects, 1);
      Attribute attribute = object.createAttribute(OOAName.valueOf(row.get(3)));
      attribute.getDescription().setText(row.get(4));
      object.addAttribute(attribute);
      attributes.put(row.get(0), attribute);
    }

    // O_OIDA (Attr_ID, Obj_ID, Oid_ID): an identifier for each object and Oid_ID that has
    // attributes (O_ID rows name identifiers without attributes too).
    Map<String, List<Attribute>> identifiers = new LinkedHashMap<String, List<Attribute>>();
    for (Row row : rows(tables, "O_OIDA")) {
      Attribute attribute = attributes.get(row.get(0));
      if (attribute == null || attribute.getParent() != row.getObject(objects, 1)) {
        throw parseFailed(row.m_line, null);
      }
      identifiers.computeIfAbsent(row.get(1) + ' ' + row.get(2), key -> new ArrayList<Attribute>()).add(attribute);
    }
    for (List<Attribute> identifyingAttributes : identifiers.values()) {
      OOAObject object = (OOAObject) identifyingAttributes.get(0).getParent();
      OOAIdentifier identifier = object.createIdentifier();
      object.addIdentifier(identifier);
      identifier.setIdentifyingAttributes(identifyingAttributes.toArray(new Attribute[identifyingAttributes.size()]));
    }

    // The ends of each relationship: (Obj_ID, Rel_ID, OIR_ID, Mult, Cond, Txt_Phrs); R_ASSR has
    // Mult only, R_SUPER and R_SUB neither.
    Map<String, List<Row>> ends = new HashMap<String, List<Row>>();
    for (String table : END_TABLES) {
      for (Row row : rows(tables, table)) {
        ends.computeIfAbsent(row.get(1), relationshipID -> new ArrayList<Row>()).add(row);
      }
    }

    // R_REL (Rel_ID, Numb, Descrip, SS_ID); one without ends (composed) is skipped.
    for (Row row : rows(tables, "R_REL")) {
      List<Row> relationshipEnds = ends.getOrDefault(row.get(0), Collections.<Row>emptyList());
      if (relationshipEnds.isEmpty()) {
        continue;
      }
      Relationship relationship;
      List<OOAObject> subtypes = new ArrayList<OOAObject>();
      List<Row> binaryEnds = new ArrayList<Row>();
      Row supertype = null;
      Row associative = null;
      for (Row end : relationshipEnds) {
        if (end.m_table.equals("R_SUPER")) {
          supertype = end;
        } else if (end.m_table.equals("R_SUB")) {
          subtypes.add(end.getObject(objects, 0));
        } else if (end.m_table.equals("R_ASSR")) {
          associative = end;
        } else {
          binaryEnds.add(end);
        }
      }
      if (supertype != null && !subtypes.isEmpty() && binaryEnds.isEmpty() && associative == null) {
        relationship = informationModel.addSubtypeSupertypeRelationship(row.getInt(1),
            supertype.getObject(objects, 0), subtypes.toArray(new OOAObject[subtypes.size()]));
      } else if (supertype == null && subtypes.isEmpty() && binaryEnds.size() == 2) {
        Row first = binaryEnds.get(0);
        Row second = binaryEnds.get(1);
        BinaryRelationship binaryRelationship = informationModel.addBinaryRelationship(row.getInt(1),
            first.getObject(objects, 0), second.getObject(objects, 0),
            associative != null ? associative.getObject(objects, 0) : null);
        // An end's phrase reads from the other end towards it, so it is the other participant's
        // verb phrase.
        for (Participant participant : binaryRelationship.getParticipants()) {
          Participant.ParticipantType participantType = participant.getParticipantType();
          Row end = participantType == Participant.ParticipantType.FIRST ? first
              : participantType == Participant.ParticipantType.SECOND ? second : associative;
          participant.setMany(end.getInt(3) != 0);
          if (end != associative) {
            participant.setConditional(end.getInt(4) != 0);
            participant.setVerbPhrase(OOAName.valueOf((end == first ? second : first).get(5)));
          }
        }
        relationship = binaryRelationship;
      } else {
        throw parseFailed(row.m_line, null);
      }
      relationship.getDescription().setText(row.get(2));
      Subsystem subsystem = subsystems.get(row.get(3));
      if (subsystem != null) {
        subsystem.addAssignedRelationship(subsystem.createAssignedRelationship(relationship));
      }
    }
  }

  /**
   * Returns the rows of a table, or an empty list.
   */
  private static List<Row> rows(Map<String, List<Row>> tables, String table) {
    return tables.getOrDefault(table, Collections.<Row>emptyList());
  }

  /**
   * Returns the exception for a parse failure at the given line, as FileElement.loadXMLDocument
   * words it.
   */
  private static IOException parseFailed(int line, Exception cause) {
    return (IOException) new IOException("Parse failed at line " + line).initCause(cause);
  }

  // ------------------------------------------------------------------------------------------------

  /**
   * One {@code INSERT} row: its table, its values (quotes removed) and the line it starts on.
   */
  private static final class Row {

    private final String m_table;
    private final List<String> m_values;
    private final int m_line;

    private Row(String table, List<String> values, int line) {
      m_table = table;
      m_values = values;
      m_line = line;
    }

    private String get(int column) throws IOException {
      if (column >= m_values.size()) {
        throw parseFailed(m_line, null);
      }
      return m_values.get(column);
    }

    private int getInt(int column) throws IOException {
      try {
        return Integer.parseInt(get(column));
      } catch (NumberFormatException exception) {
        throw parseFailed(m_line, exception);
      }
    }

    private OOAObject getObject(Map<String, OOAObject> objects, int column) throws IOException {
      OOAObject object = objects.get(get(column));
      if (object == null) {
        throw parseFailed(m_line, null);
      }
      return object;
    }
  }

  // ------------------------------------------------------------------------------------------------

  /**
   * Reads the rows of the text one by one, counting lines.
   */
  private static final class RowReader {

    private final String m_text;
    private int m_offset = 0;
    private int m_line = 1;

    private RowReader(String text) {
      m_text = text;
    }

    /**
     * Returns the next row, or null at the end of the text.
     */
    private Row readRow() throws IOException {
      String token = readToken();
      if (token == null) {
        return null;
      }
      int line = m_line;
      String table = readToken();
      if (!token.equalsIgnoreCase("INSERT") || !"INTO".equalsIgnoreCase(table)) {
        throw parseFailed(m_line, null);
      }
      table = readToken();
      if (table == null || isPunctuation(table) || isQuoted(table) || !"VALUES".equalsIgnoreCase(readToken())
          || !"(".equals(readToken())) {
        throw parseFailed(m_line, null);
      }
      List<String> values = new ArrayList<String>();
      do {
        token = readToken();
        if (token == null || isPunctuation(token)) {
          throw parseFailed(m_line, null);
        }
        values.add(isQuoted(token) ? token.substring(1) : token);
        token = readToken();
      } while (",".equals(token));
      if (!")".equals(token) || !";".equals(readToken())) {
        throw parseFailed(m_line, null);
      }
      return new Row(table.toUpperCase(), values, line);
    }

    /**
     * Returns the next token: a punctuation character, a quoted value with its opening quote
     * kept and doubled quotes made single, or a bare word; null at the end of the text.
     */
    private String readToken() throws IOException {
      int length = m_text.length();
      while (m_offset < length && (Character.isWhitespace(m_text.charAt(m_offset)) || m_text.startsWith("--", m_offset))) {
        if (m_text.charAt(m_offset) == '-') {
          while (m_offset < length && m_text.charAt(m_offset) != '\n') {
            m_offset++;
          }
        } else if (m_text.charAt(m_offset++) == '\n') {
          m_line++;
        }
      }
      if (m_offset >= length) {
        return null;
      }
      int start = m_offset;
      char c = m_text.charAt(m_offset++);
      if (isPunctuation(String.valueOf(c))) {
        return String.valueOf(c);
      }
      if (c == '\'' || c == '"') {
        StringBuilder value = new StringBuilder().append(c);
        while (true) {
          if (m_offset >= length) {
            throw parseFailed(m_line, null);
          }
          char d = m_text.charAt(m_offset++);
          if (d == c && (m_offset >= length || m_text.charAt(m_offset) != c)) {
            return value.toString();
          } else if (d == c) {
            m_offset++;
          } else if (d == '\n') {
            m_line++;
          }
          value.append(d);
        }
      }
      while (m_offset < length && !Character.isWhitespace(m_text.charAt(m_offset))
          && "(),;'\"".indexOf(m_text.charAt(m_offset)) < 0) {
        m_offset++;
      }
      return m_text.substring(start, m_offset);
    }

    private static boolean isPunctuation(String token) {
      return token.length() == 1 && "(),;".contains(token);
    }

    private static boolean isQuoted(String token) {
      return token.charAt(0) == '\'' || token.charAt(0) == '"';
    }
  }
}
