/*
 * Marker interface with no methods, passed to the shell's focus-listener registration calls.
 */
package com.lorletix.vrshell;

public
interface IShellAPI$ShellInputFocusListener {
}
