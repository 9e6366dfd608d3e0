/*
 * Declares callbacks to load data for an action type and track a loaded flag.
 */
package syvario.vmp.app.ui.component;

public interface DataLoadListener
{
    public boolean isDataLoaded();

    public void setIsDataLoadedToFalse();

    public void loadData(Object dataSource, int actionType);
}
