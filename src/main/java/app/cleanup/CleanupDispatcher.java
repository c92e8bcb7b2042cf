/*
 * Maps three integer arguments to one static cleanup() call on a fixed class. Only packageId 29104
 * with classIndex 0 reaches a call; every other combination returns without effect. The class
 * keeps no state and does not depend on call order, so the result depends only on the arguments.
 * It catches nothing, so any exception thrown by a cleanup() method reaches the caller.
 */
package app.cleanup;

import app.game.main.GameCanvas;
import app.game.main.GameMidlet;
import brbk.a.AvatarUpdateListener;
import brbk.a.AvatarStore;
import brbk.a.GameText;
import brbk.game.Archer;
import brbk.game.AssetLoader;
import brbk.game.AvatarRenderer;
import brbk.game.CardRules;
import brbk.game.ChatNotifier;
import brbk.game.ChatReceiver;
import brbk.game.ClientState;
import brbk.game.FadeEffect;
import brbk.game.GameContext;
import brbk.game.GameHub;
import brbk.game.GameResources;
import brbk.game.GameSession;
import brbk.game.GameUnit;
import brbk.game.GameUtil;
import brbk.game.GameView;
import brbk.game.Inventory;
import brbk.game.LandDialog;
import brbk.game.Lobby;
import brbk.game.LobbyPanel;
import brbk.game.MapData;
import brbk.game.MoveSender;
import brbk.game.Navigator;
import brbk.game.NetSender;
import brbk.game.PacketDispatcher;
import brbk.game.ProfileBuilder;
import brbk.game.RoomOptions;
import brbk.game.SceneController;
import brbk.game.Screen;
import brbk.game.ScreenHelper;
import brbk.game.Session;
import brbk.game.Sprite;
import brbk.game.Ticker;
import brbk.game.World;
import brbk.game.BoardGameListener;
import brbk.game.RoomListener;
import brbk.game.BattleSprite;
import brbk.game.Npc;
import brbk.game.AmbientEffects;
import brbk.game.SplashScreen;
import brbk.game.CardTableListener;

/**
 * Declared abstract and given only a static method and no fields, so callers use it through
 * runCleanup and never need an instance.
 */
public abstract class CleanupDispatcher {

    // Runs the cleanup of the class selected by the arguments.
    public static void runCleanup(int packageId, int classIndex, int methodIndex) {
        // Any packageId other than 29104 skips every inner switch, so classIndex and methodIndex
        // are never read and nothing is cleaned up.
        switch (packageId) {
            // Worked example: runCleanup(29104, 0, 50) reaches GameCanvas.cleanup(), while
            // runCleanup(29104, 0, 6) finds no matching case and returns having done nothing.
            case 29104:
                // classIndex picks the table; only table 0 exists. It maps methodIndex 0 to 76 to
                // the class of that slot. Any other classIndex does nothing.
                switch (classIndex) {
                    // Table 0 mostly calls classes imported from brbk.game, plus GameCanvas and
                    // GameMidlet from app.game.main and three classes from brbk.a.
                    case 0:
                        // methodIndex selects a single class to clean up per call. An index
                        // without a class matches nothing and is ignored without error. Callers
                        // that want everything cleaned must call once per index; no step here
                        // loops over them.
                        switch (methodIndex) {
                            // Indices 0 to 3 have no case, so 4 is the lowest index that triggers
                            // a call.
                            case 4: MoveSender.cleanup(); break;
                            case 5: BattleSprite.cleanup(); break;
                            // Index 6 is skipped between BattleSprite and World, so calling with 6
                            // does nothing.
                            case 7: World.cleanup(); break;
                            case 8: CardRules.cleanup(); break;
                            case 9: MapData.cleanup(); break;
                            case 10: Archer.cleanup(); break;
                            // Each case ends in break, so exactly one cleanup() runs per call and
                            // control never falls through to the next class.
                            case 11: Session.cleanup(); break;
                            case 12: GameContext.cleanup(); break;
                            // Indices 13 to 18 have no case, so 19 is the next index after 12 that
                            // triggers a call.
                            case 19: ChatNotifier.cleanup(); break;
                            case 20: Screen.cleanup(); break;
                            case 22: AssetLoader.cleanup(); break;
                            case 23: FadeEffect.cleanup(); break;
                            case 26: GameView.cleanup(); break;
                            // Between 26 and 32, and again between 32 and 36, indices have no
                            // class and do nothing.
                            case 32: SceneController.cleanup(); break;
                            case 36: ScreenHelper.cleanup(); break;
                            case 37: Ticker.cleanup(); break;
                            case 38: AvatarUpdateListener.cleanup(); break;
                            case 39: Npc.cleanup(); break;
                            case 43: GameUtil.cleanup(); break;
                            case 44: SplashScreen.cleanup(); break;
                            case 45: LandDialog.cleanup(); break;
                            case 46: GameUnit.cleanup(); break;
                            case 47: CardTableListener.cleanup(); break;
                            case 48: RoomOptions.cleanup(); break;
                            // Index 49 is empty, and 50 and 51 are the only indices that call into
                            // app.game.main.
                            case 50: GameCanvas.cleanup(); break;
                            case 51: GameMidlet.cleanup(); break;
                            // Indices 52 to 54 have no case, so 55 is the next index after 51 that
                            // triggers a call.
                            case 55: Inventory.cleanup(); break;
                            case 56: AvatarRenderer.cleanup(); break;
                            case 57: GameText.cleanup(); break;
                            case 58: BoardGameListener.cleanup(); break;
                            case 60: NetSender.cleanup(); break;
                            case 61: RoomListener.cleanup(); break;
                            case 62: LobbyPanel.cleanup(); break;
                            case 63: GameSession.cleanup(); break;
                            case 64: GameResources.cleanup(); break;
                            case 65: Lobby.cleanup(); break;
                            case 66: PacketDispatcher.cleanup(); break;
                            case 67: Navigator.cleanup(); break;
                            case 68: ChatReceiver.cleanup(); break;
                            case 69: ClientState.cleanup(); break;
                            case 70: GameHub.cleanup(); break;
                            case 72: Sprite.cleanup(); break;
                            case 74: AmbientEffects.cleanup(); break;
                            case 75: AvatarStore.cleanup(); break;
                            // Index 76 is the highest handled value; any larger methodIndex, or a
                            // negative one, matches no case and is ignored.
                            case 76: ProfileBuilder.cleanup(); break;
                        } break;
                } break;

        }
    }
}
