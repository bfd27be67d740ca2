/*
 * Checks how FeeInfoParser loads fee.xml: a copy written to the app's private files is expected to
 * win over the bundled asset of that name. Answers come from the app fields and from fee items
 * looked up by ID, or by ID plus price, and unknown lookups give null. A price that is not a
 * number stops the parse where it stands.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.OutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeeInfoParserTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private FeeInfoParser parse(String downloaded) throws Exception {
        // A null text writes no file, so the loader has only the asset to find.
        if (downloaded != null) {
            try (OutputStream out = context.openFileOutput("fee.xml", Context.MODE_PRIVATE)) {
                out.write(downloaded.getBytes("UTF-8"));
            }
        }
        FeeInfoParser parser = new FeeInfoParser();
        parser.loadXmlFile(context, "fee.xml");
        return parser;
    }

    @Test
    public void readsTheAssetFeeFileAndAnswersFromIt() throws Exception {
        FeeInfoParser parser = parse(null);
        assertEquals(Arrays.asList("300011", "AK-7731", "Host Games", "400-800-1234", "300011"),
                Arrays.asList(parser.getAppId(), parser.getAppKey(), parser.getCompany(), parser.getTel(), parser.getValue("appid")));
        assertEquals(3, parser.getFeeItemNumber());
        assertEquals(3, parser.getFeeItemList().size());
        // ID 2 has two items, told apart by price: getFeeItem(2, 200) picks the one described as 3
        // lives.
        assertEquals(2, parser.getFeeItemList(2).size());
        assertEquals("life1", parser.getFeeItem(2).getCode());
        assertEquals("3 lives", parser.getFeeItem(2, 200).getDesc());
        assertEquals(600, parser.getFeeItem(1).getPrice());
        assertTrue(parser.getFeeInfoString().contains("<appkey>AK-7731</appkey>"));
    }

    @Test
    public void missingIdsAndPricesGiveNull() throws Exception {
        FeeInfoParser parser = parse(null);
        assertNull(parser.getFeeItemList(9));
        assertNull(parser.getFeeItem(9));
        assertNull(parser.getFeeItem(2, 300));
    }

    @Test
    public void theDownloadedCopyComesBeforeTheAssetAndABadNumberStopsTheParse() throws Exception {
        // The second item's price fails to parse, so only item 5 is counted and the company
        // element after it is never read.
        FeeInfoParser parser = parse("<data><appid>300099</appid><feeinfo><ID>5</ID><price>1200</price></feeinfo>"
                + "<feeinfo><ID>6</ID><price>bad</price></feeinfo><company>Later</company></data>");
        assertEquals("300099", parser.getAppId());
        assertEquals(1, parser.getFeeItemNumber());
        assertEquals(1200, parser.getFeeItem(5).getPrice());
        assertNull(parser.getCompany());
    }

    @Test
    public void aFileFoundNowhereLeavesTheParserEmpty() {
        // This name is neither written to private files nor shipped as an asset, so nothing is
        // parsed.
        FeeInfoParser parser = new FeeInfoParser();
        parser.loadXmlFile(context, "absent.xml");
        assertNull(parser.getFeeInfoString());
        assertEquals(0, parser.getFeeItemNumber());
    }
}
