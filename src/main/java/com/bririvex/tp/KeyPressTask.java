/*
 * Runs a key press posted by KeyCommandHandler: the key goes to sendKey only if the service
 * neither handles it as navigation nor accepts it.
 */
package com.bririvex.tp;

class KeyPressTask
implements Runnable {
    final KeyCommandHandler owner;
    final int keyCode;

    KeyPressTask(KeyCommandHandler keyCommandHandler, int keyCode) {
        this.owner = keyCommandHandler;
        this.keyCode = keyCode;
    }

    @Override
    public void run() {
        if (this.owner.service.handleNavigationKey(this.keyCode)) {
            return;
        }
        if (this.owner.service.isAccepted(this.keyCode)) {
            return;
        }
        this.owner.service.sendKey(this.keyCode);
    }
}
