/*
 * Pins down the StringUtils input checks, number formatting, SQL escaping and the static
 * lexical-cache queues with example inputs on each side of each rule.
 */
package com.calretia.bluecard.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void inputChecksAcceptAndRefuse() {
        assertTrue(StringUtils.isNullOrEmpty(null));
        assertTrue(StringUtils.isNullOrEmpty(""));
        // A lone space counts as content: no trimming happens.
        assertFalse(StringUtils.isNullOrEmpty(" "));

        // Letters, a hyphen, an apostrophe and spaces are accepted; digits are not.
        assertTrue(StringUtils.isValidName("Mary-Jane O'Neil"));
        assertFalse(StringUtils.isValidName("R2D2"));
        assertFalse(StringUtils.isValidName(""));

        assertTrue(StringUtils.isValidEmail("fan@pepsi.com"));
        // Refused despite an at-sign and a dotted domain, so the check is stricter than that shape
        // alone.
        assertFalse(StringUtils.isValidEmail("a@b.co"));
        assertFalse(StringUtils.isValidEmail("not an email"));
        assertFalse(StringUtils.isValidEmail(null));

        assertTrue(StringUtils.isValidPassword("Secret12"));
        // Differs from the accepted one only in its first letter's case, so an upper-case letter
        // is required.
        assertFalse(StringUtils.isValidPassword("secret12"));
        // Six characters with a symbol are refused.
        assertFalse(StringUtils.isValidPassword("Sec12!"));
        assertFalse(StringUtils.isValidPassword(null));

        assertTrue(StringUtils.isManualCodeValid("AB12 CD34"));
        // A space is accepted between groups, a hyphen is not.
        assertFalse(StringUtils.isManualCodeValid("AB12-CD34"));
        assertFalse(StringUtils.isManualCodeValid("   "));
    }

    @Test
    public void numbersGroupFromTenThousandAndSqlTextIsEscaped() {
        assertEquals("9999", StringUtils.formatNumber(9999));
        // Grouping starts at five digits: 9999 stays plain while 10000 gains a comma.
        assertEquals("10,000", StringUtils.formatNumber(10000));

        // Single and double quotes are both doubled and the trailing backslash is dropped.
        assertEquals("it''s a \"\"blue\"\" card", StringUtils.escapeSql("it's a \"blue\" card\\"));
        assertNull(StringUtils.escapeSql(null));
    }

    @Test
    public void lexicalCacheIsMadeThenEmptied() {
        StringUtils.initializeCacheCounter();
        // The queues are static, so whatever is left in them carries over to later callers.
        assertTrue(StringUtils.tempStringQueue.isEmpty());
        assertTrue(StringUtils.tempCodeQueue.isEmpty());

        StringUtils.tempStringQueue.add("abc");
        StringUtils.tempCodeQueue.add("123");
        StringUtils.clearLexicalCache();
        assertTrue(StringUtils.tempStringQueue.isEmpty());
        assertTrue(StringUtils.tempCodeQueue.isEmpty());
    }
}
