/*
 * Drives ArrayMap first as a map, then through its static put, get and remove on a flat key-value
 * array, then LocaleUtils and StringUtils, checking each against fixed expected values.
 */
package oracle.bali.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.Locale;

import oracle.bali.share.collection.ArrayMap;
import oracle.bali.share.nls.LocaleUtils;
import oracle.bali.share.nls.StringUtils;

import org.junit.Test;

/** L2: ArrayMap, LocaleUtils and StringUtils as the toolkit calls them. */
public class HelpersTest
{
  @Test
  public void helpers()
  {
    // The second key outgrows capacity 1. The third put replaces the value of font instead of
    // adding a key, so one key is left once size is removed.
    ArrayMap map = new ArrayMap(1);
    map.put("font", "Dialog");
    map.put("size", Integer.valueOf(12));
    map.put("font", "Serif");
    map.remove("size");
    assertEquals("Serif", map.get("font"));
    assertEquals(1, map.size());
    assertEquals(Collections.singletonList("font"), Collections.list(map.keys()));
    // a map made from no dictionary grows on its first put
    map = new ArrayMap(null);
    map.put("font", "Dialog");
    assertEquals("Dialog", map.get("font"));

    Object[] props = ArrayMap.put(null, "a", "1");
    props = ArrayMap.put(props, "b", "2");
    // The static put places the new pair ahead of the earlier one: b,2 comes before a,1.
    assertArrayEquals(new Object[] { "b", "2", "a", "1" }, props);
    assertNull(ArrayMap.get(ArrayMap.remove(props, "b"), "b"));

    assertEquals(Locale.CANADA_FRENCH, LocaleUtils.getLocaleForIANAString("fr-CA"));
    assertEquals(LocaleUtils.DIRECTION_RIGHTTOLEFT,
                 LocaleUtils.getReadingDirectionForLocale(LocaleUtils.ARABIC));

    // && stands for a literal &, while a single & marks the mnemonic. Index 9 is that of C in the
    // stripped "Save &As Copy".
    assertEquals("Save &As Copy", StringUtils.stripMnemonic("Save &&As &Copy"));
    assertEquals(9, StringUtils.getMnemonicIndex("Save &&As &Copy"));
  }
}
