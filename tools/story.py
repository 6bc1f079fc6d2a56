#!/usr/bin/env python3
"""Scene 1's people, boxes and their scripts (imported by tools/scene.py, which writes the shared
files): four NPCs and four boxes in the top band of the room (map y < 240), their sprite files
n/3000 (NPCs, image n/300) and n/3010-3012 (boxes, image n/301), the NPC names (s/n) and portraits
(s/nh), the chapter titles s/tt0 + u/tt0, and the s/e1 / s/d1 rows of their blocks:

  萧战 (72, 90)      talks: a line two pages long beside his portrait
  萧薰儿 (136, 90)   a choice written to task 150: 0 the script shop (d/shop list 1), 1 an item
                     and an exp gift, 2 the chapter titles, 3 a chat line
  药老 (200, 90)     a choice written to task 151: 0 shows the alchemy furnace during a line,
                     1 opens the role menu's state page, 2 a teaching prompt on the dodge button,
                     3 the alchemy teaching: task 15 = 1 (the dimmed scene leads to the menu,
                     three brews), while the script watches the task every 10 frames; when the
                     menu closes after the third brew (task 15 = 2, all made, or 3) he answers
                     and sets it to -1, which gives the scene back
  萧家长老 (264, 90) a choice written to task 152: 0 a 3 second countdown whose end runs sign 72,
                     1 a form change (hero row 2, back after 200 frames), 2 the script's save
  boxes at y 90: a normal box (344), a coin box (392), a charged box of 600 (440) and one of
  20000 (488); their prize lists are d/s1's lists PRISE_BASE + box id (add_prises()).

Ids used here: box ids 0-3 (isBoxOpen), task flags 150-152 and 15, switch blocks 60-62, if blocks
64-65, signs 70-74.
"""
from assets import ROOT, frame_rows, image, modules, s1, s2, s4, tr, write

NPC_PATH, BOX_PATH = 3000, 3010        # sprite files n/3000, n/3010-3012 (images n/300, n/301)
Y = 90                                  # the row the NPCs and boxes stand on
NPCS = [  # name, x, robe, hair, portrait f/<n>
    ('萧战', 72, '#2e7d32', '#3a2a1a', 1),
    ('萧薰儿', 136, '#c2185b', '#1a1a1a', 2),
    ('药老', 200, '#cfd8dc', '#f5f5f5', 3),
    ('萧家长老', 264, '#6d4c41', '#9e9e9e', 4),
]
BOXES = [  # x, kind byte (p[14]: 2 normal, 0 coin, 1 charged), file, prize list
    (344, 2, 3010, [(3, 5, 1, 1000)]),       # 凝血丹 x1, opened with the attack button
    (392, 0, 3011, [(7, 0, 100, 1000)]),     # 100-199 money, opens on contact
    (440, 1, 3012, [(3, 2, 1, 1000)]),       # 回春丹: costs 20 x its price (600)
    (488, 1, 3012, [(3, 15, 1, 1000)]),      # 破宗丹: costs 20 x 1000 = 20000
]
SHOP = [[3, 0], [3, 2], [3, 5], [2, 0], [2, 3], [4, 1]]    # d/shop list 1: the script shop
FORM = ('萧炎', [0, 0, 8, 8, 8, 2000, 60, 30, 30, 30])     # d/hero row 2: the changed form
CHOICE = (150, 151, 152)                # the task flags the three choices write
PRISE_BASE = 8      # the boxes' lists in d/s1's priseList: PRISE_BASE + box id
TEACH, TEACH_SIGN = 15, 73              # the alchemy teaching's task, the sign that watches it


def w16(v):
    return [(v >> 8) & 0xFF, v & 0xFF]


# ---- sprite files --------------------------------------------------------------------------

def sprite(path, sheet, parts, frames, actions, boxes):
    """n/<path>.hy over image n/<sheet>: parts (w, h, colour[, word, text]) laid side by side in
    the image; frames lists of (part, dx, dy), a part's top-left relative to the sprite's point;
    actions the frame each (still) action shows; boxes one row of 12 per frame (A, C, H boxes:
    top, bottom, left, right)."""
    b, shapes, x = modules(parts)
    b += frame_rows([[(p, 0, dx, dy) for p, dx, dy in fr] for fr in frames])
    b += s2(len(actions)) + b''.join(s2(2) + s2(1) + s2(f) for f in actions)
    b += s2(len(boxes)) + b''.join(s2(len(r)) + b''.join(s2(v) for v in r) for r in boxes)
    write('n/%d.hy' % path, b)
    if sheet is not None:
        image('n/%d' % sheet, x, max(p[1] for p in parts), shapes)


def art():
    """The NPCs: a robe and a head with hair, one colour per NPC (action k shows NPC k). The
    boxes: a chest with a word (宝 normal, 金 coin, 购 charged) when closed; opened, its lid
    floats above a dark mouth and the word is gone. Titles: u/tt0 a panel behind the text."""
    parts, frames = [(16, 16, '#f0c8a0'), (2, 2, '#202020')], []
    for _, _, robe, hair, _ in NPCS:
        parts += [(24, 30, robe), (16, 6, hair)]
        r = len(parts) - 2
        frames.append([(r, -12, -30), (0, -8, -44), (r + 1, -8, -46), (1, -5, -38), (1, 3, -38)])
    npc_box = [-50, 16, -24, 24, -8, 0, -12, 12, -46, 0, -12, 12]
    sprite(NPC_PATH, NPC_PATH // 10, parts, frames, list(range(len(NPCS))),
           [npc_box] * len(frames))

    kinds = [('#8d5a2b', '#5d3a1a', '宝'), ('#d4a017', '#8a6a10', '金'), ('#7b3fa0', '#4a2060', '购')]
    parts, frames = [(28, 6, '#1a0e06')], []
    for body, lid, word in kinds:
        parts += [(32, 8, lid), (32, 18, body, word, 'white'), (32, 18, body)]
        b = len(parts) - 3
        frames += [[(b, -16, -26), (b + 1, -16, -18)],                  # closed
                   [(b, -16, -36), (b + 2, -16, -18), (0, -14, -18)]]   # open
    box = [-40, 12, -22, 22, -12, 0, -16, 16, -26, 0, -16, 16]
    for k in range(len(kinds)):
        sprite(BOX_PATH + k, (BOX_PATH // 10) if k == 0 else None, parts, frames,
               [2 * k, 2 * k + 1, 2 * k], [box] * len(frames))

    # ai/102.hy, the AI of the changed form (hero row 2): label 0 (the attack key, which its
    # 200 frames block) and 104 (the first death) hand control straight back
    ai = [[23, 0], [32], [23, 104], [32]]
    write('ai/102.hy', s4(len(ai)) + b''.join(s1(len(r)) + bytes(r) for r in ai))

    write('s/tt0.hy', tr(['第一章', '落魄天才', '三十年河东', '三十年河西'], 'utf'))
    image('u/tt0', 300, 140, [(0, 0, 300, 140, '#d9a441'), (4, 4, 292, 132, '#4a1010')])


# ---- tables --------------------------------------------------------------------------------

def names():
    """s/n.hy: npcName by NPC id."""
    return [n for n, *_ in NPCS]


def faces():
    """s/nh.hy rows {sprite type 5, NPC id, portrait f/<n>}."""
    return [[5, k, f] for k, (*_, f) in enumerate(NPCS)]


def add_prises():
    """Appends the boxes' prize lists to d/s1.hy (written by tools/fight.py: s2 s2, then the
    priseList TR), after empty lists up to PRISE_BASE."""
    path = ROOT + 'd/s1.hy'
    b = open(path, 'rb').read()
    n = int.from_bytes(b[4:8], 'big')
    assert n <= PRISE_BASE, 'd/s1 has more prize lists than story.PRISE_BASE leaves room for'
    extra = [[]] * (PRISE_BASE - n) + [[list(p) for p in box[3]] for box in BOXES]
    write('d/s1.hy', b[:4] + s4(n + len(extra)) + b[8:] + b''.join(tr(x, 's2') for x in extra))


def sprites():
    """w/1.hy entries (pathName, x, y, 17 property bytes)."""
    out = []
    for k, (_, x, *_rest) in enumerate(NPCS):
        # action k, NPC, no view box (taken from C), id k, no task (-1), shadow 1, flags 0
        out.append((NPC_PATH, x, Y, [k, 0x10] + [0] * 8 + w16(k) + [0, 0xFF, 0, 1, 0]))
    for k, (x, kind, path, _) in enumerate(BOXES):
        # box id k, prize list, kind, shadow 2
        out.append((path, x, Y, [0, 0x08] + [0] * 8 + w16(k) + w16(PRISE_BASE + k) + [kind, 2, 0]))
    return out


# ---- the scripts ---------------------------------------------------------------------------

def script(text_base):
    """s/d1 texts and s/e1 rows of the four NPCs' blocks; texts are numbered from text_base."""
    texts = []

    def t(s):
        texts.append(s)
        return w16(text_base + len(texts) - 1)

    def say(npc, s):                    # NPC npc (sprite type 5) says s; 6 = the hero
        return [20, 6 if npc is None else 5, 0 if npc is None else npc, 0, 0] + t(s)

    def choose(task, question, options):
        row = [8, 0] + w16(task) + t(question) + [len(options)]
        for o in options:
            t(o)
        return row

    def switch(block, task, cases):
        rows = [[32, block] + w16(task)]
        for k, body in enumerate(cases):
            rows += [[33, block, k]] + body + [[34, block]]
        return rows + [[35, block]]

    rows = [[18, 5, 0, 0],
            say(0, '炎儿，三年前你的斗之气忽然倒退，族中议论纷纷，可为父始终相信你。'
                   '去找薰儿、药老和长老们吧，他们都会帮你。'),
            [12]]
    rows += [[18, 5, 1, 0],
             choose(CHOICE[0], '萧炎哥哥，想做些什么？', ['买东西', '要礼物', '看天书', '聊聊天'])]
    rows += switch(60, CHOICE[0], [
        [[8, 2, 0, 1]],                                 # the shop of d/shop list 1
        [[5, 0, 3, 2] + w16(3),                         # 回春丹 x3
         [4, 0, 20],                                    # level 20, so 10000 exp is one level-up
         [4, 2, 0, 0, 1]],                              # 10000 exp
        [[8, 3, 0, 0]],                                 # titles s/tt0 over u/tt0
        [say(1, '薰儿会一直陪着萧炎哥哥的。')],
    ]) + [[12]]
    rows += [[18, 5, 2, 0],
             choose(CHOICE[1], '小家伙，想学些什么？', ['炼药', '状态', '指点', '学炼药'])]
    rows += switch(61, CHOICE[1], [
        [[8, 5, 1], say(2, '这便是炼药炉，炼药须控好火候。'), [8, 5, 1]],
        # the role menu's state page; its close button returns to the scene, where a script
        # ticks on only once gotoScene (13) has run, hence 13 and back to the script (14)
        [[13, 70], [24, 70], [14, 71], [24, 71], [8, 5, 0]],
        [[8, 10, 1, 0], say(2, '危急之时，按这里闪避。'), [8, 10, 0, 0]],
        [say(2, '打开菜单，炼三炉丹药给为师看看。'), [26] + w16(TEACH) + [0, 1], [13, TEACH_SIGN]],
    ]) + [[12]]
    # the teaching's watch: while task 15 is 1 look again in 10 frames; then 药老 answers
    rows += [[24, TEACH_SIGN], [11] + w16(10),
             [29, 64, 1] + w16(TEACH) + [1], [25, TEACH_SIGN, 1], [31, 64],
             [14, TEACH_SIGN + 1], [24, TEACH_SIGN + 1]]
    rows += [[29, 65, 1] + w16(TEACH) + [2], say(2, '三炉皆成，孺子可教！'),
             [30, 65], say(2, '火候还差些，日后多加练习。'), [31, 65],
             [26] + w16(TEACH) + [0, -1], [12]]
    rows += [[18, 5, 3, 0],
             choose(CHOICE[2], '要做什么？', ['试炼', '变身', '存档'])]
    rows += switch(62, CHOICE[2], [
        [say(3, '三息之内，不许动！'), [8, 8] + w16(3) + [72]],
        [[4, 1, 2], say(None, '好强的力量！')],         # form 2 returns to 0 after 200 frames
        [[23], say(3, '已为你记下今日的修行。')],
    ]) + [[12]]
    rows += [[24, 72], say(3, '时间到！'), [12]]        # the countdown's end
    return texts, rows
