/*
 * Maps a RoundResult to the next step of a battle, with kind choosing one of three branches that
 * all use the BattleController held in battle. Branches 0 and 1 hand the result to the static
 * resolveRound and applyAction of BattleController. Branch 2 resolves every unit's action on the
 * battle field and returns one of two values, depending on whether any resolution came out
 * nonzero.
 */
package unnamed;

import app.client.battle.BattleController;
import app.client.battle.RoundEffectsMapper;
import multiplayer.match.BattleAction;
import multiplayer.match.BattleField;
import multiplayer.match.BattleUnit;
import multiplayer.match.RoundResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public final class BattleRoundMapper<T, R> implements j0.c.d0.f {
    public final int kind;
    /**
     * Cast to BattleController in every branch, so a value of another type fails with
     * ClassCastException on the first apply.
     */
    public final Object battle;

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                RoundResult roundResult = (RoundResult) obj;
                // A null input never returns normally: after the k0 call the branch ends in throw
                // null.
                if (roundResult == null) {
                    k0.v.c.j.a("it");
                    throw null;
                }
                return BattleController.resolveRound((BattleController) this.battle, roundResult);
            case 1:
                RoundResult roundResult2 = (RoundResult) obj;
                if (roundResult2 == null) {
                    k0.v.c.j.a("it");
                    throw null;
                }
                return BattleController.applyAction((BattleController) this.battle, roundResult2);
            case 2:
                RoundResult roundResult3 = (RoundResult) obj;
                if (roundResult3 == null) {
                    k0.v.c.j.a("it");
                    throw null;
                }
                BattleController battleController = (BattleController) this.battle;
                BattleField battleField = battleController.battleField;
                // battleField must be set before branch 2 runs; if it is null, the branch ends in
                // throw null.
                if (battleField == null) {
                    k0.v.c.j.b("battleField");
                    throw null;
                }
                Iterable<BattleUnit> units = battleField.getUnits();
                // The value from j0.b.d.c.a(units, 10) is used only as the list's initial
                // capacity.
                ArrayList actionList = new ArrayList(j0.b.d.c.a(units, 10));
                // Takes one action per unit, in the units' iteration order.
                for (BattleUnit battleUnit : units) {
                    actionList.add(battleUnit.action);
                }
                Iterable<BattleAction> actions = j0.b.d.c.a((Iterable) actionList);
                ArrayList results = new ArrayList(j0.b.d.c.a(actions, 10));
                for (BattleAction battleAction : actions) {
                    BattleUnit target = battleAction.target;
                    // Every action must have a target; the first one without a target ends the
                    // whole branch in throw null, before any filtering happens.
                    if (target != null) {
                        results.add(battleAction.resolve(target));
                    } else {
                        k0.v.c.j.a();
                        throw null;
                    }
                }
                ArrayList nonZeroResults = new ArrayList();
                Iterator iterator = results.iterator();
                while (true) {
                    boolean nonZero = false;
                    if (!iterator.hasNext()) {
                        break;
                    }
                    Object result = iterator.next();
                    // Each resolve result is read as a Number; for results [0, 3, 0], only 3 is
                    // kept.
                    if (((Number) result).intValue() != 0) {
                        nonZero = true;
                    }
                    if (nonZero) {
                        nonZeroResults.add(result);
                    }
                }
                // Any nonzero result, such as [3], takes this path: a value built from 1500
                // milliseconds is combined with a RoundEffectsMapper over this controller and
                // round result.
                if (!nonZeroResults.isEmpty()) {
                    j0.c.n delayed = j0.c.n.d(1500L, TimeUnit.MILLISECONDS);
                    RoundEffectsMapper mapper = new RoundEffectsMapper(battleController, roundResult3);
                    j0.c.n observable = delayed.a(mapper, false, Integer.MAX_VALUE);
                    k0.v.c.j.a(observable, "Observable.timer(1500, T\u2026          }\n            }");
                    return observable;
                }
                // With no nonzero results, including a field with no units, the round result
                // itself is wrapped and returned.
                j0.c.n just = j0.c.n.b(roundResult3);
                k0.v.c.j.a((Object) just, "Observable.just(roundResult)");
                return just;
            // Any kind other than 0, 1 or 2 throws NullPointerException.
            default:
                throw null;
        }
    }

    public BattleRoundMapper(int i, Object obj) {
        this.kind = i;
        this.battle = obj;
    }
}
