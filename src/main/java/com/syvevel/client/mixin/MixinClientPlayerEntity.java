/*
 * Hooks the client player in three places. At the head of tickMovement it zeroes the inputs on
 * field_3913 while draft movement is locked. It cancels dropSelectedItem while the timer is
 * locked. It screens sendChatMessage: /seed is swallowed with a notice, and matched local commands
 * are cancelled and dispatched to the room, net, draft or debug handlers. In a match, plain text
 * is also sent to the room chat. The handlers split the command on whitespace, call NetManager or
 * build a local OnlineDraft, and report results through chat.
 */
package com.syvevel.client.mixin;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.MatchManager;
import com.syvevel.client.domain.AdvancementPool;
import com.syvevel.client.domain.DraftPhase;
import com.syvevel.client.domain.OnlineDraft;
import com.syvevel.client.gui.screen.ClientTexts;
import com.syvevel.client.gui.screen.OnlineDraftScreen;
import com.syvevel.client.net.NetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_161;
import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_744;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_746.class)
public class MixinClientPlayerEntity {

    @Shadow
    public class_744 field_3913;

    /**
     * Runs before every movement tick, so the cleared inputs are what the rest of the tick reads;
     * the null check covers ticks before field_3913 is assigned.
     */
    @Inject(method = "tickMovement", at = @At("HEAD"))
    private void freezeDuringDraft(CallbackInfo ci) {
        if (MatchManager.isDraftMovementLocked() && this.field_3913 != null) {
            this.field_3913.field_3905 = 0.0F;
            this.field_3913.field_3907 = 0.0F;
            this.field_3913.field_3904 = false;
            this.field_3913.field_3903 = false;
        }
    }

    /**
     * Setting the return value at the head cancels the drop entirely and reports false to the
     * caller.
     */
    @Inject(method = "dropSelectedItem", at = @At("HEAD"), cancellable = true)
    private void syvevel$blockDrop(boolean ctrlDown, CallbackInfoReturnable<Boolean> cir) {
        if (MatchManager.isTimerLocked()) cir.setReturnValue(false);
    }

    @Inject(method = "sendChatMessage", at = @At("HEAD"), cancellable = true)
    private void syvevel$debugCommand(String message, CallbackInfo ci) {
        // The message is trimmed for matching only; the room chat below still receives the
        // untrimmed original.
        if (message == null) return;
        String cmd = message.trim();
        String lowerCmd = cmd.toLowerCase();
        // /seed：本地拦截，不发往服务端，只提示已禁用
        if (lowerCmd.equals("/seed") || lowerCmd.startsWith("/seed ")) {
            ci.cancel();
            class_310 mc = class_310.method_1551();
            if (mc.field_1724 != null) {
                mc.field_1724.method_7353(new class_2585(ClientTexts.t(
                        "§c本模式不提供 /seed（种子对双方保密）",
                        "§c/seed is disabled in this mode (seeds stay hidden)")), false);
            }
            return;
        }

        boolean dev = false, isWin = false, isReroll = false, isNet = false;
        // Matching ignores case and accepts the word with or without a leading slash, alone or
        // followed by a space and arguments, e.g. "/BRROOM join x" matches but "brroomx" does not.
        boolean isRoom = cmd.equalsIgnoreCase("brroom") || cmd.equalsIgnoreCase("/brroom")
                || cmd.toLowerCase().startsWith("brroom ") || cmd.toLowerCase().startsWith("/brroom ");
        boolean isDraft = false;

        // Any matched local command cancels the normal send so it never reaches the server, then
        // exactly one handler runs and returns.
        if (isWin || isReroll || isNet || isRoom || isDraft) {
            ci.cancel();
            class_310 client = class_310.method_1551();
            if (isDraft) { handleDraftCommand(client); return; }
            if (isRoom) { handleRoomCommand(client, cmd); return; }
            if (isNet) { handleNetCommand(client, cmd); return; }
            if (isReroll) {
                MatchManager.rerollSeed();
                return;
            }

            // Falls through here only when none of the earlier handler branches returned; it
            // forces a win if a match exists and otherwise just reports that none is running.
            if (MatchManager.getCurrent().isPresent()) {
                MatchManager.devForceWin();
                if (client.field_1705 != null) {
                    client.field_1705.method_1743().method_1812(new class_2585("[调试] 已强制完成至目标数量，进入结算"));
                }
            } else {
                if (client.field_1705 != null) {
                    client.field_1705.method_1743().method_1812(new class_2585("[调试] 当前没有进行中的对局"));
                }
            }
            return;
        }
        // 在对局里、不是本地命令也不是游戏命令 → 走服务端房间聊天频道
        NetManager netManager = NetManager.get();
        // This path does not cancel, so after forwarding to the room channel the normal send still
        // proceeds; slash commands are never forwarded.
        if (netManager.inMatch() && !cmd.startsWith("/")) {
            netManager.roomChat(message);
        }
    }

    private void handleNetCommand(class_310 client, String cmd) {
        String[] parts = cmd.trim().split("\\s+");
        // With only one token the subcommand defaults to status; Locale.ROOT keeps lower-casing
        // independent of the user's locale.
        String sub = parts.length >= 2 ? parts[1].toLowerCase(Locale.ROOT) : "status";
        NetManager net = NetManager.get();
        switch (sub) {
            case "connect" -> {
                // The third token, if present, is the connect target; otherwise null is passed and
                // NetManager picks the address reported by url().
                net.connect(parts.length >= 3 ? parts[2] : null);
                chat(client, "[网络] 正在连接 " + net.url() + " …");
            }
            case "close" -> { net.disconnect(); chat(client, "[网络] 已断开"); }
            case "status" -> chat(client, "[网络] " + net.statusText());
            default -> chat(client, "[网络] " + net.statusText());
        }
    }

    /** 本地选牌模拟 */
    private void handleDraftCommand(class_310 client) {
        chat(client, "§7[选牌] 正在生成模拟选牌…");
        // The pool must hold at least OnlineDraft.CELLS entries, because each round consumes
        // options from it.
        List<class_161> pool = AdvancementPool.collect();
        if (pool == null || pool.size() < OnlineDraft.CELLS) {
            chat(client, "§c[选牌] 成就池不足（需 ≥25 个可用成就），无法模拟");
            return;
        }
        DraftPhase dp = new DraftPhase(pool, System.currentTimeMillis());
        List<String[]> pairs = new ArrayList<>();
        Map<String, class_161> byId = new HashMap<>();
        // Builds one candidate pair per round, always choosing option A to advance; a missing A or
        // a rejected choice ends the loop early. A null B is stored as an empty id, and byId maps
        // each id string back to its advancement for the draft.
        for (int i = 0; i < OnlineDraft.CELLS; i++) {
            var a = dp.getOptionA(); var b = dp.getOptionB();
            if (a == null || a.method_688() == null) break;
            byId.put(a.method_688().toString(), a);
            if (b != null && b.method_688() != null) byId.put(b.method_688().toString(), b);
            pairs.add(new String[]{ a.method_688().toString(), b == null ? "" : b.method_688().toString() });
            if (!dp.choose(a)) break;
        }
        // A draft is opened only with a full set of pairs; ending after, say, 20 of 25 rounds
        // reports "20" and stops.
        if (pairs.size() < OnlineDraft.CELLS) {
            chat(client, "§c[选牌] 候选生成不足（" + pairs.size() + " 组）");
            return;
        }
        // Two fixed local ids stand for the two sides, with the local player first in turn order;
        // the deadline is 15000 ms from now.
        String me = "local-me", opp = "local-opp";
        List<String> order = new ArrayList<>();
        order.add(me); order.add(opp);
        OnlineDraft draft = new OnlineDraft(
                byId, me, pairs, order, System.currentTimeMillis() + 15000L, true);
        chat(client, "§a[选牌] 已生成 " + pairs.size() + " 组候选，打开界面");
        // The screen is opened through requestOpenScreen rather than directly, inside this chat
        // hook.
        SyveVelClient.requestOpenScreen(
                new OnlineDraftScreen(null, draft, true));
    }

    private void handleRoomCommand(class_310 client, String cmd) {
        String[] parts = cmd.trim().split("\\s+");
        String sub = parts.length >= 2 ? parts[1].toLowerCase(Locale.ROOT) : "status";
        NetManager net = NetManager.get();
        switch (sub) {
            case "create" -> { net.roomCreate(); chat(client, "[房间] 创建中…（收到房间号后告诉对手）"); }
            case "join" -> {
                if (parts.length < 3) { chat(client, "§c用法: brroom join <房间号>"); return; }
                // The room code goes to roomJoin exactly as typed; only the chat echo is
                // upper-cased, e.g. "ab12" is sent as ab12 and shown as AB12.
                net.roomJoin(parts[2]); chat(client, "[房间] 正在加入 " + parts[2].toUpperCase(Locale.ROOT) + " …");
            }
            case "leave" -> { net.roomLeave(); chat(client, "[房间] 已离开"); }
            case "ready" -> { net.roomReady(true); chat(client, "[房间] 已准备"); }
            case "unready" -> { net.roomReady(false); chat(client, "[房间] 取消准备"); }
            // start sends no chat line here; any feedback must come from NetManager.
            case "start" -> net.roomStart();
            // An unknown or missing subcommand shows the connection status instead of an error.
            default -> chat(client, "[房间] " + net.statusText());
        }
    }

    /**
     * Messages are dropped silently while field_1705 is null, so every handler can call this at
     * any time.
     */
    private static void chat(class_310 client, String msg) {
        if (client.field_1705 != null) {
            client.field_1705.method_1743().method_1812(new class_2585(msg));
        }
    }
}
