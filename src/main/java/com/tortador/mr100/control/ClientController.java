package com.tortador.mr100.control;

/**
 * Receives the device's replies and link notices that TcpService hands over through TachControl.
 */
public interface ClientController {
    void upData(String data);
}
