/*
 * Declares the two callbacks a screen implements for closing itself.
 */
package syvario.vmp.app.ui.component;

public interface CloseScreenListener
{
    public void closeScreen(boolean isNeedCheckCMInService);
    public void preprocessForClose();
}
