/*
 * Checks that UserGroup reads its fields from XML attributes and leaves absent ones null, and that
 * NumberParser returns the supplied default for text that is not a number or is null.
 */
package app.docmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Node;

import app.util.NumberParser;

/**
 * Runs under the platform's base Application instead of the app's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DocModelParsingTest {

    /**
     * Parses the text as UTF-8 and returns the document's root element, which is what fromXml
     * receives.
     */
    static Node parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    @Test
    public void userGroupReadsAttributesAndLeavesMissingOnesNull() throws Exception {
        UserGroup group = new UserGroup();
        group.fromXml(parse("<Group Id=\"7\" Name=\"Engineers\"/>"));
        assertEquals("7", group.id);
        assertEquals("Engineers", group.name);
        // The element has no attribute for emailDl, so the field stays null.
        assertNull(group.emailDl);
    }

    @Test
    public void numberParserFallsBackOnBadInput() {
        assertEquals(42L, NumberParser.parseLongOrDefault("42", 0L));
        // A space inside the digits makes the text unparseable, so the default -1 comes back; null
        // does the same.
        assertEquals(-1L, NumberParser.parseLongOrDefault("4 2", -1L));
        assertEquals(-1L, NumberParser.parseLongOrDefault(null, -1L));
    }
}
