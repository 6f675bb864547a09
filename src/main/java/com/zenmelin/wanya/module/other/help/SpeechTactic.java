/*
 * Holds glossary entries for werewolf-game slang, each a term plus a body that defines it and then
 * shows it in a sample sentence. Every entry shares one title frame drawable, and
 * createSpeechTactics returns a new list of eleven terms in a fixed order on each call.
 */
package com.zenmelin.wanya.module.other.help;

import com.zenmelin.wolf.common.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class SpeechTactic extends HelpItemBase {
    public SpeechTactic(String name, String content) {
        super(name, ResourceHelper.getDrawableId("ui_frame_title_03"), content);
    }

    public static List<SpeechTactic> createSpeechTactics() {
        List<SpeechTactic> tactics = new ArrayList<>();
        // Each body is the definition, two newlines, a <br>, then the sample; the term inside the
        // sample is wrapped in a font tag with colour #EF465F, so the text carries both plain
        // newlines and HTML markup and its look depends on whether the view parses HTML.
        tactics.add(new SpeechTactic(
                "丢水包",
                "轻度怀疑某玩家是狼人。\n\n<br>发言用法：1号发言不好，我给他丢个<font color='#EF465F'>水包</font>"));
        tactics.add(new SpeechTactic(
                "查杀",
                "预言家晚上查验出狼人身份的玩家。\n\n<br>发言用法：我是预言家，昨晚1号是我的<font color='#EF465F'>查杀</font>"));
        tactics.add(new SpeechTactic(
                "金水",
                "预言家晚上查验出好人身份的玩家\n\n<br>发言用法：我是预言家，昨晚验出1号是我的<font color='#EF465F'>金水</font>"));
        tactics.add(new SpeechTactic(
                "银水",
                "女巫晚上用解药救起的玩家\n\n<br>发言用法：我是女巫，昨晚我救了1号，1号是我的<font color='#EF465F'>银水</font>"));
        tactics.add(new SpeechTactic(
                "聊爆",
                "形容狼人发言有矛盾或漏洞\n\n<br>发言用法：我觉得1号玩家<font color='#EF465F'>聊爆</font>了，他就是狼人"));
        tactics.add(new SpeechTactic(
                "对跳",
                "两个玩家自称同一个神民身份\n\n<br>发言用法：现在1号和2号<font color='#EF465F'>对跳</font>预言家，我分不清谁是真的"));
        tactics.add(new SpeechTactic(
                "挡刀",
                "村民自称神后晚上被狼人刀\n\n<br>发言用法：1号昨天说是猎人，晚上就被刀，应该是村民<font color='#EF465F'>挡刀</font>了"));
        tactics.add(new SpeechTactic(
                "抗推",
                "村民白天被公投出局\n\n<br>发言用法：1号是村民，应该是<font color='#EF465F'>抗推</font>出局的"));
        tactics.add(new SpeechTactic(
                "上警",
                "参与警长竞选的行为\n\n<br>发言用法：4号玩家<font color='#EF465F'>上警</font>了，我觉得他像预言家"));
        tactics.add(new SpeechTactic(
                "退水",
                "参与警长竞选，但在投票前放弃竞选的行为\n\n<br>发言用法：4号全场真预言家，永不<font color='#EF465F'>退水</font>"));
        tactics.add(new SpeechTactic(
                "PK",
                "两名以上玩家平票后再进行一轮发言\n\n<br>发言用法：我想听4号和5号玩家<font color='#EF465F'>PK</font>"));

        return tactics;
    }
}
