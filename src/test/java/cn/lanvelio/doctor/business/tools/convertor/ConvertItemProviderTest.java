/*
 * Checks the converter's ten items against factors worked out from molar masses. Ids must equal
 * list positions. Each traditional-to-SI factor must be within 0.5 % of the expected value, and
 * the reverse factor must be its reciprocal within 0.1 %.
 */
package cn.lanvelio.doctor.business.tools.convertor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

public class ConvertItemProviderTest {

    @Test
    public void factorsFollowMolarMasses() {
        // mg/dL to mmol/L is 10 / molar mass (x1000 for umol/L); 1 mmHg is 0.133322 kPa.
        double[] tradToSi = {
                0.133322,           // blood pressure
                10 / 180.16,        // glucose
                10000 / 584.66,     // bilirubin
                10000 / 113.12,     // creatinine
                10 / 28.014,        // urea nitrogen (N2)
                10 / 885.7,         // triglycerides (as triolein)
                10 / 386.65,        // cholesterol
                10 / 386.65,        // HDL / LDL cholesterol
                10000 / 168.11,     // uric acid
                10 / 40.08};        // calcium
        List<ConvertItem> items = new ConvertItemProvider().getItems();
        assertEquals(tradToSi.length, items.size());
        for (int i = 0; i < items.size(); i++) {
            ConvertItem item = items.get(i);
            // Screens find an item by position and compare items by id.
            assertEquals(i, item.getId());
            // Dividing by the expected factor makes the tolerance relative, so small and large
            // factors are held to the same share. For glucose, 10 / 180.16 = 0.0555.
            assertEquals(item.getName(), 1, item.getTradToSiFactor() / tradToSi[i], 0.005);
            assertEquals(item.getName(), 1, item.getSiToTradFactor() * item.getTradToSiFactor(), 0.001);
        }
        // Equality goes by id alone: an item with id 3 and every other field blank equals the
        // fourth provided item.
        assertEquals(items.get(3), new ConvertItem(3, "", 0, 0, "", "", ""));
    }
}
