/*
 * Round-trips a CobolService's data through its commarea. A text field, numeric fields, a decimal
 * field and a repeating combo are laid out after the 350-character header and parsed back by a
 * service with the same mapping. This is done once from set values and once from generated test
 * data.
 */
package it.sai.nss.framework.hc.online;

import static org.junit.Assert.assertEquals;

import it.sai.nss.framework.hc.mapping.MappingCombo;
import it.sai.nss.framework.hc.mapping.MappingField;

import java.util.Random;
import java.util.Vector;

import org.junit.Test;

public class CobolServiceTest {

    /**
     * Both tests build and parse with this one mapping, since parsing relies on the same items,
     * widths and order.
     */
    private static CobolService newService() {
        CobolService srv = new CobolService();
        srv.setServiceName("SRV01");
        srv.setEnvironment("sv01");
        srv.addMappingItem(new MappingField("Nome", 12));
        // A numeric field takes a type, a digit count and a count of decimals.
        srv.addMappingItem(new MappingField("Eta", "9", 3, 0));
        srv.addMappingItem(new MappingField("Statura", "9", 4, 2));
        MappingCombo combo = new MappingCombo("Figli", 3);
        combo.addField(new MappingField("NomeFiglio", 6));
        combo.addField(new MappingField("EtaFiglio", "9", 2, 0));
        srv.addMappingItem(combo);
        return srv;
    }

    @Test
    public void commareaBuiltThenParsedBack() throws Exception {
        CobolService srv = newService();
        srv.getData().setField("Nome", "Zorro");
        srv.getData().setField("Eta", new Double(38));
        srv.getData().setField("Statura", new Double(1.8));
        CobolServiceData row = new CobolServiceData();
        row.setField("NomeFiglio", "Diego");
        row.setField("EtaFiglio", new Double(7));
        srv.getData().setComboRow("Figli", row);

        // the data area of CobolService.main's own case, then the combo counter and its row
        String input = srv.buildCommarea();
        // 19 is the three fields (12, 3 and 4), 3 is the combo counter and 8 is one row (6 and 2).
        assertEquals(350 + 19 + 3 + 8, input.length());
        // 38 becomes 038; 1.8 with two decimals in four digits becomes 0180; 001 is the row count.
        assertEquals("Zorro       0380180001Diego 07", input.substring(350));

        CobolService parsed = newService();
        // Parsing uses the test commarea, not the text checked above.
        parsed.parseCommarea(srv.buildTestCommarea());
        // The return code parses as 0, since none was set.
        assertEquals(0, parsed.getReturnCode());
        assertEquals("SRV01", parsed.getServiceName());
        assertEquals("Zorro", parsed.getData().getField("Nome"));
        assertEquals(new Double(38), parsed.getData().getField("Eta"));
        // Decimal fields come back as Double values.
        assertEquals(new Double(1.8), parsed.getData().getField("Statura"));
        Vector figli = parsed.getData().getCombo("Figli");
        assertEquals(1, figli.size());
        assertEquals("Diego", ((CobolServiceData) figli.get(0)).getField("NomeFiglio"));
        assertEquals(new Double(7), ((CobolServiceData) figli.get(0)).getField("EtaFiglio"));
    }

    @Test
    public void testDataCommareaParsesBackToTheTestData() throws Exception {
        CobolService srv = newService();
        srv.setTestData(new Random(3)); // three rows in the combo
        CobolService parsed = newService();
        // The expected values pin what setTestData produces for this seed and mapping.
        parsed.parseCommarea(srv.buildTestCommarea());
        assertEquals("TST0000", parsed.getData().getField("Nome"));
        assertEquals(new Double(1), parsed.getData().getField("Eta"));
        assertEquals(new Double(2), parsed.getData().getField("Statura"));
        Vector figli = parsed.getData().getCombo("Figli");
        // The parsed combo has as many rows as were generated.
        assertEquals(srv.getData().getComboSize("Figli"), figli.size());
        assertEquals("000310", ((CobolServiceData) figli.get(1)).getField("NomeFiglio"));
        assertEquals(new Double(11), ((CobolServiceData) figli.get(1)).getField("EtaFiglio"));
    }
}
