package com.tortador.mr100.control;

/**
 * Callback contract held by TachControl; the shown code only stores and returns it.
 */
public interface ClientController {
    void upData(String vid);
}
