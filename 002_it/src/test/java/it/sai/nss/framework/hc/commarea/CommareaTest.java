/*
 * Tests the fixed-width commarea text that CobolService builds and parses. It covers the header
 * and error table built from a service and parsed back, the output-length field, UtilMapper rules
 * that pad, truncate and parse bean properties, nested counted lists, a second header and error
 * layout, and fixed-length combos. The output form is header, error table and data; the input form
 * is header and data.
 */
package it.sai.nss.framework.hc.commarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.sai.nss.framework.hc.core.CoreException;
import it.sai.nss.framework.hc.mapping.MappingCombo;
import it.sai.nss.framework.hc.mapping.MappingField;
import it.sai.nss.framework.hc.online.CobolService;
import it.sai.nss.framework.hc.online.CobolServiceData;

import org.junit.Test;

public class CommareaTest {

    /**
     * Sets every header value the first test reads back, including return code 2.
     */
    private static CobolService service() {
        CobolService srv = new CobolService();
        srv.setServiceName("SRV01");
        srv.setEnvironment("sv01");
        srv.setUser("mario");
        srv.setSessionId("S1");
        srv.setBusiness("CO");
        srv.setReturnCode((short) 2);
        return srv;
    }

    @Test
    public void headerAndErrorTableBuiltThenParsed() throws Exception {
        CommareaManager mgr = new CommareaManager();
        mgr.setHeader(CommareaHeaderFactory.getNewCommareaHeader(service()));
        CommareaErrors errors = CommareaHeaderFactory.getNewCommareaErrors("E001", "Campo errato");
        // Pads the table to its full size with empty entries, 20 in the parse below.
        errors.fillWithEmptyErrors();
        mgr.setErrors(errors);
        mgr.setData("DATI");
        String commarea = mgr.buildOutput();
        // The 4 is the length of DATI; 350 and 1602 are the fixed parts that come before the data
        // in the output form.
        assertEquals(350 + 1602 + 4, commarea.length());
        // Both forms of extractOutputLength, from text and from ISO-8859-1 bytes, agree with the
        // real length.
        assertEquals(commarea.length(), CommareaHeaderFactory.extractOutputLength(commarea));
        assertEquals(commarea.length(), CommareaHeaderFactory.extractOutputLength(commarea.getBytes("ISO-8859-1"), "ISO-8859-1"));

        CommareaManager back = new CommareaManager();
        back.parseOutput(commarea);
        assertEquals("sv01", back.getHeader().getEnvironment());
        assertEquals("SRV01", back.getHeader().getSrv());
        assertEquals("mario", back.getHeader().getUser());
        // Header fields come back as text: the return code is "2", and outlen holds the data
        // length, "4".
        assertEquals("2", back.getHeader().getReturnCode());
        assertEquals("4", back.getHeader().getOutlen());
        assertEquals("CO", back.getHeader().getBusiness());
        assertEquals(20, back.getErrors().getEntriesSize());
        assertEquals("E001", back.getErrors().getEntryAt(0).getCode());
        assertEquals("Campo errato", back.getErrors().getEntryAt(0).getDescription());
        // Filler entries parse back with empty codes.
        assertEquals("", back.getErrors().getEntryAt(1).getCode());
        assertEquals("DATI", back.getData());

        // the input form: header then data
        CommareaManager in = new CommareaManager();
        in.parseInput(mgr.buildInput());
        assertEquals("DATI", in.getData());
        try {
            // Text shorter than the fixed parts makes parseOutput throw a CoreException.
            in.parseOutput("troppo corta");
            fail();
        } catch (CoreException e) {
            assertEquals("Errore nella parsificazione della commarea", e.getMessage());
        }
    }

    @Test
    public void outputLengthNeedsADigitField() throws Exception {
        try {
            // A length field without digits is rejected.
            CommareaHeaderFactory.extractOutputLength("x");
            fail();
        } catch (CoreException e) {
            assertTrue(e.getMessage().startsWith("Errore formato del campo lunghezza dati"));
        }
        StringBuffer header = new StringBuffer(it.sai.nss.framework.hc.core.CoreUtils.pad(350, " "));
        // The five characters from offset 63 hold the data length; the result adds the fixed 350
        // and 1602, so 100 gives 2052.
        header.replace(63, 68, "00100");
        assertEquals(350 + 1602 + 100, CommareaHeaderFactory.extractOutputLength(header.toString()));
        assertEquals(350 + 1602 + 100, CommareaHeaderFactory.extractOutputLength(header.toString().getBytes("ISO-8859-1"), "ISO-8859-1"));
    }

    /** A bean for the mapper: one String and one int property. */
    public static class Persona {
        private String name;
        private int age;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getAge() { return age; }
        public void setAge(int age) { this.age = age; }
    }

    @Test
    public void mapperPadsTruncatesAndParses() throws Exception {
        // The argument is the pad character for text fields; numbers are zero-filled on the left.
        UtilMapper mapper = new UtilMapper(" ");
        mapper.setRules(new UtilMapRule[] {new UtilMapRule("name", 5), new UtilMapRule("age", 3)});
        Persona p = new Persona();
        p.setName("AB");
        p.setAge(42);
        // Each rule names a property and its width: AB fills 5 with three trailing spaces, and 42
        // becomes 042.
        assertEquals("AB   042", mapper.buildMessage(p));
        p.setName("ABCDEFG");
        // Longer text is cut to the width, so ABCDEFG becomes ABCDE.
        assertEquals("ABCDE042", mapper.buildMessage(p));
        // A null bean gives an empty message.
        assertEquals("", mapper.buildMessage(null));

        Persona back = new Persona();
        mapper.buildObject("XY   007", back);
        // Parsing trims the padding from text and reads 007 as 7.
        assertEquals("XY", back.getName());
        assertEquals(7, back.getAge());

        mapper.setRules(new UtilMapRule[] {new UtilMapRule("missing", 3), new UtilMapRule("age", 2)});
        try {
            // The strict mapper fails on a property that the bean does not have.
            mapper.buildMessage(p);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().startsWith("Errore creazione stringa sul campo"));
        }
        UtilMapper lenient = new UtilMapper(" ", true);
        lenient.setRules(new UtilMapRule[] {new UtilMapRule("missing", 3), new UtilMapRule("age", 2)});
        // The lenient mapper, built with true, writes blanks for the unknown field and skips that
        // field when parsing, so xxx09 sets only the age.
        assertEquals("   42", lenient.buildMessage(p));
        lenient.buildObject("xxx09", back);
        assertEquals(9, back.getAge());
    }

    /** A bean with a list of its own kind, for nested lists. */
    public static class Nodo {
        private String name;
        private Nodo[] figli;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Nodo[] getFigli() { return figli; }
        public int getFigliSize() { return figli.length; }
        /**
         * Allocates a new array of the given size, replacing any earlier one; entries are then
         * filled by index.
         */
        public void setFigliSize(int size) { figli = new Nodo[size]; }
        public void setFigliAt(int i, Nodo figlio) { figli[i] = figlio; }
    }

    private static Nodo nodo(String name, Nodo[] figli) {
        Nodo n = new Nodo();
        n.setName(name);
        // The array is assigned directly, since Nodo has no setter for the whole list.
        n.figli = figli;
        return n;
    }

    @Test
    public void nestedListsRoundTripEvenWhenEmpty() throws Exception {
        // On a list rule, the width of 1 is the width of the element count; the nested rules lay
        // out each element.
        UtilMapRule inner = new UtilMapRule("figli", 1);
        inner.setNestedClassName(Nodo.class.getName());
        inner.setNestedRules(new UtilMapRule[] {new UtilMapRule("name", 3)});
        UtilMapRule outer = new UtilMapRule("figli", 1);
        outer.setNestedClassName(Nodo.class.getName());
        outer.setNestedRules(new UtilMapRule[] {new UtilMapRule("name", 3), inner});
        UtilMapper mapper = new UtilMapper(" ");
        mapper.setRules(new UtilMapRule[] {new UtilMapRule("name", 3), outer});

        Nodo root = nodo("A", new Nodo[] {nodo("B", new Nodo[0]), nodo("C", new Nodo[] {nodo("D", null)})});
        // The message is A, count 2, B with count 0, C with count 1, then D; the inner rules have
        // no list, so D's null children write nothing.
        assertEquals("A  2B  0C  1D  ", mapper.buildMessage(root));
        Nodo back = new Nodo();
        mapper.buildObject(mapper.buildMessage(root), back);
        // An empty list comes back as null rather than as an empty array.
        assertNull(back.getFigli()[0].getFigli());
        assertEquals("D", back.getFigli()[1].getFigli()[0].getName());

        // the error form: no count for the entries, a count for the lists inside them
        Nodo[] entries = new Nodo[CommareaHeaderFactory.getMaxErrorEntries()];
        entries[0] = nodo("E", new Nodo[] {nodo("F", null)});
        for (int i = 1; i < entries.length; i++)
            entries[i] = nodo("G", null);
        // A nested count still appears inside each entry, so F survives and the G entries' null
        // lists come back null.
        mapper.buildErrorObject(mapper.buildErrorMessage(nodo("A", entries)), back);
        assertEquals("F", back.getFigli()[0].getFigli()[0].getName());
        assertNull(back.getFigli()[1].getFigli());
    }

    @Test
    public void fiatBankLayoutBesideTheSavaOne() throws Exception {
        CommareaHeaderFiatBank header = new CommareaHeaderFiatBank(service());
        header.setCommRoll("R");
        // This header is 350 characters long, like the one the factory builds.
        assertEquals(350, header.stringSize());
        UtilMapper mapper = new UtilMapper(" ");
        mapper.setRules(header.createRules());
        String text = mapper.buildMessage(header);
        assertEquals(350, text.length());
        // Its roll flag sits at offset 63, where the other layout's length digits start.
        assertEquals("R", text.substring(63, 64));
        CommareaHeaderFiatBank back = new CommareaHeaderFiatBank();
        mapper.buildObject(text, back);
        assertEquals("R", back.getCommRoll());
        assertEquals("SRV01", back.getSrv());

        CommareaErrorsFiatBank errors = new CommareaErrorsFiatBank("AB12345X", "non tenuta");
        // Errors in this layout span 46 characters.
        assertEquals(46, errors.stringSize());
        // toString gives the first five characters of the code.
        assertEquals("AB123", errors.toString());
        // Descriptions are not kept: the list stays null even though one was passed.
        assertNull(errors.getErrorDescriptions());
        for (int i = 1; i < 9; i++)
            assertTrue(errors.addError("CD" + i + "00", null));
        // The table holds nine codes, one from the constructor and eight added; after that,
        // addError returns false.
        assertTrue(!errors.addError("EF000", null));
        assertEquals(9, errors.getCount());
    }

    @Test
    public void fixedLengthComboAlwaysCarriesItsMaximum() throws Exception {
        // The service gets a fixed-length combo of at most three rows of 4 characters, followed by
        // a two-digit number.
        CobolService srv = new CobolService();
        MappingCombo combo = new MappingCombo("Righe", 3);
        combo.setFixedLength();
        combo.addField(new MappingField("Codice", 4));
        srv.addMappingItem(combo);
        srv.addMappingItem(new MappingField("Totale", "9", 2, 0));
        CobolServiceData row = new CobolServiceData();
        row.setField("Codice", "AB");
        srv.getData().setComboRow("Righe", row);
        srv.getData().setField("Totale", 5);
        // no counter, and three rows of which two are empty
        assertEquals("AB          05", srv.buildCommarea().substring(350));

        // The parsing service needs the same mapping items in the same order.
        CobolService parsed = new CobolService();
        parsed.addMappingItem(combo);
        parsed.addMappingItem(new MappingField("Totale", "9", 2, 0));
        parsed.parseCommarea(srv.buildTestCommarea());
        // Fixed length yields all three rows back, the two empty ones included.
        assertEquals(3, parsed.getData().getComboSize("Righe"));
        assertEquals("AB", parsed.getData().getComboRow("Righe", 0).getField("Codice"));
        // Numeric fields parse back as Double, so 5 reads as 5.0.
        assertEquals(new Double(5), parsed.getData().getField("Totale"));
    }
}
