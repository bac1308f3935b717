/*
 * The Action DAO: IBase3's operations plus deletes by String id and by type.
 */
package poco.photedatabaselib2016.v3;

import poco.photedatabaselib2016.info.Action;

public interface IAction3 extends IBase3<Action> {
    void deleteValue(String id);

    void deleteValues(Action.ActionType actionType);
}
