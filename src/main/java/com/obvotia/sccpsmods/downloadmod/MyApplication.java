/*
 * Empty class with no members or behavior.
 */
package com.obvotia.sccpsmods.downloadmod;

public class MyApplication {
}
