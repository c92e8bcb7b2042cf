package app.cleanup;

import brbk.game.FontRenderer;
import brbk.game.ImageCache;
import brbk.game.AnimationPlayer;
import brbk.game.AvatarUnit;
import brbk.game.AvatarView;
import brbk.game.ButtonBar;
import brbk.game.BuddyChat;
import brbk.game.Background;
import brbk.game.TableView;
import brbk.game.BoardCell;
import brbk.game.Connection;
import brbk.game.CardPile;
import brbk.game.CardRules;
import brbk.game.ItemBag;
import brbk.game.ItemSlot;
import brbk.game.DialogController;
import brbk.game.DialogScreen;
import brbk.game.DialogText;
import brbk.game.DrawUtils;
import brbk.game.DataView;
import brbk.game.DataStore;
import brbk.game.EventQueue;
import brbk.game.EffectHandler;
import brbk.game.EntityInfo;
import brbk.game.EntityManager;
import brbk.game.EmoteSet;
import brbk.game.EventLog;
import brbk.game.OptionsScreen;
import brbk.game.EffectPlayer;
import brbk.game.EventDispatcher;
import brbk.game.FrameInfo;
import brbk.game.FriendList;
import brbk.game.GameAction;
import brbk.game.GameFont;
import brbk.game.GameLoop;
import brbk.game.GameView;
import brbk.game.HouseFurniture;
import brbk.game.HelpGuide;
import brbk.game.HudHelper;
import brbk.game.HudLayer;
import brbk.game.HintNotice;
import brbk.game.HomeScreen;
import brbk.game.HighScores;
import brbk.game.HudUpdater;
import brbk.game.HintText;
import brbk.game.IconCache;
import brbk.game.ItemData;
import brbk.game.ItemKind;
import brbk.game.KeyInput;
import brbk.game.ItemTable;
import brbk.game.ItemUsage;
import brbk.game.InventoryView;
import brbk.game.JewelBox;
import brbk.game.JoinHandler;
import brbk.game.JoinInfo;
import brbk.game.JobQueue;
import brbk.game.WidgetUtils;
import brbk.game.KeyController;
import brbk.game.LoginDialog;
import brbk.game.ListPanel;
import brbk.game.LobbyQueue;
import brbk.game.LobbyRoom;
import brbk.game.ListUtils;
import app.game.main.GameMidlet;
import app.game.main.GameCanvas;
import brbk.game.MessageBox;
import brbk.game.MapCanvas;
import brbk.game.Overlay;
import brbk.game.Renderer;
import brbk.game.UserProfile;
import brbk.game.YesNoDialog;
import brbk.game.Session;
import brbk.game.Initializer;
import brbk.game.Navigator;

/**
 * Dispatches a cleanup request to a static cleanup() method chosen by three integer keys. There is
 * no shared interface or registry here; each target is called directly, so adding a class means
 * adding a case by hand.
 */
public abstract class CleanupDispatcher {

    // Runs the cleanup of the class selected by the arguments.
    public static void runCleanup(int packageId, int classIndex, int methodIndex) {
        // Only packageId 29104 is handled. Any other value matches no case and the method returns
        // without doing anything or raising an error, so a wrong id fails silently.
        switch (packageId) {
            case 29104:
                // classIndex picks one of two parallel tables, 0 or 1. Each table maps methodIndex
                // 0 to 76 to one class, and the two tables pair up slot by slot, for example
                // FontRenderer at 0/0 and brbk.core.TextRenderer at 1/0. A classIndex outside 0
                // and 1 does nothing.
                switch (classIndex) {
                    // Table 0 mostly calls classes imported from brbk.game, plus GameCanvas and
                    // GameMidlet from app.game.main. A few slots use fully qualified names because
                    // those classes are not imported.
                    case 0:
                        // methodIndex selects a single class to clean up per call. An index
                        // outside 0 to 76 matches nothing and is ignored without error. Callers
                        // that want everything cleaned must call once per index; no step here
                        // loops over them.
                        switch (methodIndex) {
                            // The numbering is positional only. Moving or renumbering a case
                            // changes which class a given caller clears, so existing indices
                            // should stay fixed and new entries should be appended at 77 onward.
                            case 0: FontRenderer.cleanup(); break;
                            case 1: ImageCache.cleanup(); break;
                            case 2: ButtonBar.cleanup(); break;
                            case 3: Background.cleanup(); break;
                            case 4: TableView.cleanup(); break;
                            case 5: BoardCell.cleanup(); break;
                            case 6: Connection.cleanup(); break;
                            case 7: CardPile.cleanup(); break;
                            case 8: CardRules.cleanup(); break;
                            case 9: ItemBag.cleanup(); break;
                            case 10: ItemSlot.cleanup(); break;
                            case 11: Session.cleanup(); break;
                            case 12: DialogScreen.cleanup(); break;
                            case 13: DialogText.cleanup(); break;
                            case 14: DrawUtils.cleanup(); break;
                            case 15: DataView.cleanup(); break;
                            case 16: DataStore.cleanup(); break;
                            // Written with its full name because Engine is not among the imports.
                            case 17: brbk.game.Engine.cleanup(); break;
                            case 18: EventQueue.cleanup(); break;
                            case 19: EffectHandler.cleanup(); break;
                            case 20: OptionsScreen.cleanup(); break;
                            case 21: EffectPlayer.cleanup(); break;
                            case 22: EventDispatcher.cleanup(); break;
                            case 23: FrameInfo.cleanup(); break;
                            case 24: GameAction.cleanup(); break;
                            case 25: GameFont.cleanup(); break;
                            case 26: GameView.cleanup(); break;
                            case 27: Initializer.cleanup(); break;
                            case 28: HelpGuide.cleanup(); break;
                            case 29: HudHelper.cleanup(); break;
                            case 30: HudLayer.cleanup(); break;
                            case 31: HintNotice.cleanup(); break;
                            case 32: HomeScreen.cleanup(); break;
                            case 33: HighScores.cleanup(); break;
                            case 34: HudUpdater.cleanup(); break;
                            // Written with its full name because InputHandler is not among the
                            // imports.
                            case 35: brbk.game.InputHandler.cleanup(); break;
                            case 36: IconCache.cleanup(); break;
                            case 37: ItemData.cleanup(); break;
                            case 38: ItemKind.cleanup(); break;
                            case 39: KeyInput.cleanup(); break;
                            case 40: ItemTable.cleanup(); break;
                            case 41: JoinHandler.cleanup(); break;
                            case 42: JobQueue.cleanup(); break;
                            case 43: WidgetUtils.cleanup(); break;
                            case 44: KeyController.cleanup(); break;
                            case 45: LoginDialog.cleanup(); break;
                            case 46: ListPanel.cleanup(); break;
                            case 47: LobbyQueue.cleanup(); break;
                            case 48: LobbyRoom.cleanup(); break;
                            case 49: ListUtils.cleanup(); break;
                            // GameCanvas and GameMidlet come from app.game.main, not brbk.game,
                            // yet they share this table's numbering.
                            case 50: GameCanvas.cleanup(); break;
                            case 51: GameMidlet.cleanup(); break;
                            case 52: MessageBox.cleanup(); break;
                            case 53: MapCanvas.cleanup(); break;
                            // Written with its full name because QuestLog is not among the
                            // imports.
                            case 54: brbk.game.QuestLog.cleanup(); break;
                            case 55: Renderer.cleanup(); break;
                            case 56: UserProfile.cleanup(); break;
                            case 57: YesNoDialog.cleanup(); break;
                            case 58: AnimationPlayer.cleanup(); break;
                            case 59: AvatarUnit.cleanup(); break;
                            case 60: AvatarView.cleanup(); break;
                            case 61: BuddyChat.cleanup(); break;
                            case 62: DialogController.cleanup(); break;
                            case 63: EntityInfo.cleanup(); break;
                            case 64: EntityManager.cleanup(); break;
                            case 65: EmoteSet.cleanup(); break;
                            case 66: EventLog.cleanup(); break;
                            case 67: Navigator.cleanup(); break;
                            case 68: FriendList.cleanup(); break;
                            case 69: GameLoop.cleanup(); break;
                            case 70: HouseFurniture.cleanup(); break;
                            case 71: HintText.cleanup(); break;
                            case 72: ItemUsage.cleanup(); break;
                            case 73: InventoryView.cleanup(); break;
                            case 74: JewelBox.cleanup(); break;
                            case 75: JoinInfo.cleanup(); break;
                            case 76: Overlay.cleanup(); break;
                        } break;
                    // Table 1 uses only fully qualified names across the brbk.core, game.core and
                    // game.farm.data.main packages. None of them are imported, which keeps them
                    // from clashing with the table-0 names.
                    case 1:
                        // The same 0 to 76 range as table 0 applies here, and out-of-range indices
                        // are ignored in the same way.
                        switch (methodIndex) {
                            case 0: brbk.core.TextRenderer.cleanup(); break;
                            case 1: brbk.core.SpriteCache.cleanup(); break;
                            case 2: brbk.core.ToolBar.cleanup(); break;
                            case 3: brbk.core.SceneBackdrop.cleanup(); break;
                            case 4: game.core.TableService.cleanup(); break;
                            case 5: game.core.BoardUnit.cleanup(); break;
                            case 6: brbk.core.NetLink.cleanup(); break;
                            case 7: brbk.core.DeckPile.cleanup(); break;
                            case 8: game.core.HandRules.cleanup(); break;
                            case 9: brbk.core.Inventory.cleanup(); break;
                            case 10: game.core.HiddenItem.cleanup(); break;
                            case 11: game.core.MatchManager.cleanup(); break;
                            case 12: game.core.BoardView.cleanup(); break;
                            case 13: brbk.core.PopupText.cleanup(); break;
                            case 14: brbk.core.PaintUtils.cleanup(); break;
                            case 15: brbk.core.ScoreView.cleanup(); break;
                            case 16: brbk.core.SaveStore.cleanup(); break;
                            case 17: brbk.core.CoreEngine.cleanup(); break;
                            case 18: brbk.core.TaskQueue.cleanup(); break;
                            case 19: game.core.ChatWindow.cleanup(); break;
                            case 20: brbk.core.Screen.cleanup(); break;
                            case 21: brbk.core.SoundPlayer.cleanup(); break;
                            case 22: game.core.ResourceLoader.cleanup(); break;
                            case 23: game.core.LoadingScreen.cleanup(); break;
                            case 24: brbk.core.PlayerAction.cleanup(); break;
                            case 25: brbk.core.TextFont.cleanup(); break;
                            case 26: game.core.RoomService.cleanup(); break;
                            case 27: brbk.core.Bootstrap.cleanup(); break;
                            case 28: brbk.core.TutorialGuide.cleanup(); break;
                            case 29: brbk.core.StatusBar.cleanup(); break;
                            case 30: brbk.core.StatusLayer.cleanup(); break;
                            case 31: brbk.core.NoticeBoard.cleanup(); break;
                            case 32: brbk.core.LobbyScreen.cleanup(); break;
                            case 33: brbk.core.RankTable.cleanup(); break;
                            case 34: brbk.core.StatusUpdater.cleanup(); break;
                            case 35: brbk.core.TouchInput.cleanup(); break;
                            case 36: game.core.RoomManager.cleanup(); break;
                            case 37: game.core.PlayerManager.cleanup(); break;
                            case 38: game.core.AvatarNotifier.cleanup(); break;
                            case 39: brbk.core.Npc.cleanup(); break;
                            case 40: brbk.core.ShopTable.cleanup(); break;
                            case 41: game.core.ResultManager.cleanup(); break;
                            case 42: brbk.core.RequestQueue.cleanup(); break;
                            case 43: game.core.GameUtils.cleanup(); break;
                            case 44: game.core.IntroScreen.cleanup(); break;
                            case 45: game.core.MenuScreen.cleanup(); break;
                            case 46: game.core.UnitData.cleanup(); break;
                            case 47: game.core.PacketHandler3.cleanup(); break;
                            case 48: game.core.RoomInfo.cleanup(); break;
                            case 49: brbk.core.ArrayUtils.cleanup(); break;
                            // This is the only slot that reaches into game.farm.data.main; its
                            // neighbours in this table come from brbk.core and game.core.
                            case 50: game.farm.data.main.GameUi.cleanup(); break;
                            // This calls the same GameMidlet.cleanup() as table 0 slot 51, written
                            // with the full name here. As a result, classIndex 0 and 1 both reach
                            // it at methodIndex 51.
                            case 51: app.game.main.GameMidlet.cleanup(); break;
                            case 52: brbk.core.AlertBox.cleanup(); break;
                            case 53: brbk.core.FieldCanvas.cleanup(); break;
                            case 54: brbk.core.MissionLog.cleanup(); break;
                            case 55: game.core.GameState.cleanup(); break;
                            case 56: game.core.UiRefresher.cleanup(); break;
                            case 57: brbk.core.GameText.cleanup(); break;
                            case 58: game.core.MatchPacketHandler.cleanup(); break;
                            case 59: brbk.core.PetUnit.cleanup(); break;
                            case 60: game.core.Messenger.cleanup(); break;
                            case 61: game.core.BoardPacketHandler.cleanup(); break;
                            case 62: game.core.TimerManager.cleanup(); break;
                            case 63: game.core.PlayerData.cleanup(); break;
                            case 64: game.core.BoardManager.cleanup(); break;
                            case 65: game.core.ChatManager.cleanup(); break;
                            case 66: game.core.PacketHandler2.cleanup(); break;
                            case 67: game.core.GameMenu.cleanup(); break;
                            case 68: brbk.core.ChatReceiver.cleanup(); break;
                            case 69: brbk.core.GameSession.cleanup(); break;
                            case 70: game.core.ChatManager2.cleanup(); break;
                            case 71: brbk.core.TipText.cleanup(); break;
                            case 72: game.core.Actor.cleanup(); break;
                            case 73: brbk.core.WardrobeView.cleanup(); break;
                            case 74: game.core.FlowerEffect.cleanup(); break;
                            case 75: game.core.AvatarStorage.cleanup(); break;
                            case 76: game.core.BoardScreen.cleanup(); break;
                        } break;
                } break;

        }
    }
}
