/*
 * Declares no methods; implementers take on no callbacks.
 */
package cn.gardario.vui.interfaces;

public interface OptionalListener {
}
