/*
 * Checks InputValidator's name and ID-number rules on sample inputs, with true and false cases for
 * each.
 */
package com.elnenor.datingwalletlib.frame.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The certification's input rules: names in Chinese or Latin letters, ID numbers with a right check
 * character.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InputValidatorTest {

    @Test
    public void namesAreChineseOrLatin() {
        assertTrue(InputValidator.isChineseName("张三"));
        // A name joined by a middle dot is accepted, but a single character or a name with a digit
        // is not.
        assertTrue(InputValidator.isChineseName("阿依古丽·买买提"));
        assertFalse(InputValidator.isChineseName("张"));
        assertFalse(InputValidator.isChineseName("张三3"));
        assertTrue(InputValidator.isEnglishName("John Smith"));
        // A double space between the parts and an empty string are both rejected.
        assertFalse(InputValidator.isEnglishName("John  Smith"));
        assertFalse(InputValidator.isEnglishName(""));
    }

    @Test
    public void anIdNumberNeedsItsCheckCharacter() {
        // The check character X is accepted in either case.
        assertTrue(InputValidator.isIdCardNumber("11010519491231002X"));
        assertTrue(InputValidator.isIdCardNumber("11010519491231002x"));
        // These are the same first 17 digits with a different last character, so only the check
        // character fails.
        assertFalse(InputValidator.isIdCardNumber("110105194912310021"));
        // The 15-digit form is accepted, while 13 digits are not.
        assertTrue(InputValidator.isIdCardNumber("110105491231002"));
        assertFalse(InputValidator.isIdCardNumber("1101054912310"));
    }
}
