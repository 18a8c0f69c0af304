/*
 * Checks the helpers against the worked examples in their own comments, plus concatenation and an
 * exception that must be thrown.
 */
package com.garsara

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class GarsaraHelpersTest {
  @Test
  fun helpersFollowTheirStatedRules() {
    assertEquals("a1b2", OutlinedStringBuilders.concat("a", "b", 1, 2))
    assertEquals("abc", OutlinedStringBuilders.concat("a", "b", "c"))
    assertEquals("Unsupported type: x", OutlinedStringBuilders.concat("x"))

    val hex = StringBuilder()
    Outlined.appendHex("id=", hex, 255)
    // With an empty prefix the second value follows straight after the first call's three-space
    // padding.
    Outlined.appendHex("", hex, -1)
    assertEquals("id=ff   ffffffff   ", hex.toString())

    assertEquals(7f, Outlined.scaledValueAt(floatArrayOf(1f, 3f), 2f, 1f, 1))
    assertEquals(2, Outlined.toIntValue(2.9))
    assertThrows(UnreachableException::class.java) { UnreachableException.createAndThrow() }
  }
}
