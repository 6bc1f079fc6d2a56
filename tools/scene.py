#!/usr/bin/env python3
"""Writes what a new game reads, from the empty save slot to the hero walking on scene 1: the start
data (d/i, d/init, d/hs, d/df, d/bfont, d/mmi), the tables of Play's load steps (d/hero, d/pet,
d/shop, s/t, s/n, s/nh), the scene (w/1, m/1 and its sheets, the scripts s/d1 and s/e1), the hero
(n/hero0 and its cells c/*), and w/wn with two names per scene; tools/fight.py adds the enemies
and the fight data (d/bf, d/enemy, d/s1, the AIs ai/*). Placeholder art: plain
shapes in colours that tell floor, walls and hero apart. It reuses the byte, TR and image helpers
of tools/assets.py (ImageMagick, fonts-wqy-microhei).
Run from the project root after tools/assets.py: python3 tools/scene.py
"""
import os
import sys

sys.dont_write_bytecode = True      # no tools/__pycache__ from importing assets
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from assets import *  # noqa: E402,F401,F403


def w16(v):
    """Two bytes hi, lo of a row, read back by Tools.getDoubleByte as a signed 16-bit value."""
    return [(v >> 8) & 0xFF, v & 0xFF]


def rows(data):
    """The hand-read shape of the AI and action files: s4 row count, then per row an s1 length
    and the row's bytes."""
    b = s4(len(data))
    for r in data:
        b += s1(len(r)) + bytes(x & 0xFF for x in r)
    return b


def signed(r):
    """A row of byte values 0..255 or -128..127 as the signed bytes TR<byte[][]> holds."""
    return [x - 256 if x > 127 else x for x in r]


def acts(actions):
    """The A table of a sprite file: per action, frame indexes one per game frame, written as
    (count, frame) runs: n, n/2 counts, n/2 frames."""
    b = s2(len(actions))
    for act in actions:
        runs = []
        for f in act:
            if runs and runs[-1][1] == f:
                runs[-1][0] += 1
            else:
                runs.append([1, f])
        b += s2(2 * len(runs)) + b''.join(s2(c) for c, _ in runs) + b''.join(s2(f) for _, f in runs)
    return b


# ---- items --------------------------------------------------------------------------------
# A row of ITEM_LIST[t]: [0] frame in u/item, [1] level, [2] price, [3] quality 0..4, [4] extra
# record slots (0), [5] number of (code, value) pairs, the pairs from [6] (code 8 = heal, 2..7 a
# stat, 26 素心丹, 29 SP), then the fire EXP when fed to a fire ([len-2]) and the alchemy EXP
# ([len-1]). Every row has at least one pair slot, so [6] and [7] always exist.
# u/item frames used as pictures: 0-1 weapons, 2-9 materials, 10-30, 36-40 and 42 medicines,
# 43-45 other items (31-35 are the quality frames, 46 the money).

WEAPONS = [  # name, info, level, price, quality, 4 pairs (stat, value) in the order the 强化
    # box labels them: 力量 (4), 敏捷 (6), 斗气 (5), 防御 (7), the stat codes of the state page
    ('玄重尺', '沉重的黑色巨尺，力量与骨气俱佳。', 1, 100, 1, [(4, 30), (6, 5), (5, 5), (7, 10)]),
    ('异火恒古尺', '玄重尺强化到十级蜕变而成的神兵。', 30, 5000, 4, [(4, 120), (6, 20), (5, 20), (7, 40)]),
]

MATERIALS = [  # name, info, level, price, quality
    ('紫叶兰草', '常见的炼药草药。', 1, 5, 0),
    ('洗骨花', '炼制强身丹药的辅药。', 1, 8, 0),
    ('火灵草', '蕴含火属性能量的草药。', 3, 12, 0),
    ('蛇涎果', '可中和药性的果实。', 5, 15, 1),
    ('凝血草', '炼制疗伤丹药的主药。', 5, 15, 1),
    ('冰灵焰草', '生于极寒之地的灵草。', 10, 40, 2),
    ('一阶魔核', '一阶魔兽体内的能量结晶。', 1, 20, 1),
    ('二阶魔核', '二阶魔兽体内的能量结晶。', 10, 60, 2),
]

MEDICINES = [  # name, info, level, price, quality, pairs (code, value). The bag's use messages
    # are written into the code by index (2 回复生命1200, 3 力量提高10, 4 发现隐藏物品, 6 回复生命2000,
    # 7 敏捷提高10, 10 回复生命3000, 11 回复全部怒气, 12 下次炼药必定成功, 14 斗气提高10, 15 斗气等级提升
    # 1星, 18 回复生命8000, 19 体力提高50, 22 回复生命12000, 24 所有属性提高30), so those rows do that.
    ('回血丹', '恢复200点生命。', 1, 10, 0, [(8, 200)]),
    ('真阳丹', '施展佛怒火莲时消耗的丹药。', 1, 20, 0, [(29, 50)]),
    ('回春丹', '恢复1200点生命。', 3, 30, 0, [(8, 1200)]),
    ('龙力丹', '永久提升力量10。', 5, 100, 1, [(4, 10)]),
    ('洞察丹', '服用后能够发现隐藏的物品。', 5, 60, 1, [(21, 0)]),
    ('凝血丹', '恢复1000点生命。', 8, 60, 1, [(8, 1000)]),
    ('培元丹', '恢复2000点生命。', 10, 90, 1, [(8, 2000)]),
    ('疾风丹', '永久提升敏捷10。', 8, 100, 1, [(6, 10)]),
    ('焚血散', '二品丹药，可使技能升级。', 10, 150, 1, []),
    ('铁骨丹', '永久提升防御10。', 8, 100, 1, [(7, 10)]),
    ('续骨丹', '恢复3000点生命。', 12, 120, 2, [(8, 3000)]),
    ('聚气丹', '回复全部斗气。', 10, 80, 2, [(29, 300)]),
    ('素心丹', '下一次炼制丹药必定成功。', 10, 200, 3, [(26, 1)]),
    ('会心丹', '永久提升暴击2。', 12, 150, 2, [(2, 2)]),
    ('英魂丹', '永久提升斗气10。', 12, 150, 2, [(5, 10)]),
    ('破宗丹', '服用后斗气等级提升一星。', 25, 1000, 4, [(22, 1)]),
    ('紫灵晶', '珍贵的炼药辅料。', 15, 300, 3, []),
    ('回灵丹', '恢复200点斗气。', 18, 120, 2, [(29, 200)]),
    ('碧灵丹', '恢复8000点生命。', 18, 240, 3, [(8, 8000)]),
    ('筑基灵液', '永久提升生命上限50。', 5, 80, 1, [(3, 50)]),
    ('身法丹', '永久提升身法2。', 15, 150, 2, [(1, 2)]),
    ('生骨融血丹', '恢复5000点生命。', 20, 300, 3, [(8, 5000)]),
    ('九转回生丹', '恢复12000点生命。', 22, 360, 3, [(8, 12000)]),
    ('血莲丹', '生命耗尽时可消耗一颗满血复活。', 1, 500, 3, []),
    ('凝魂丹', '所有属性提高30，任务所需的丹药。', 5, 40, 1, [(4, 30), (6, 30), (7, 30), (5, 30)]),
    ('九品玄丹', '永久提升生命上限200。', 30, 800, 4, [(3, 200)]),
    ('药渣', '炼药失败留下的残渣。', 1, 1, 0, []),
]

OTHERS = [  # name, info, level, price, quality
    ('炎星石', '强化玄重尺所需的材料。', 1, 50, 2),
    ('洗髓石', '蕴含斗气的奇石。', 5, 80, 2),
    ('斗技残卷', '记载着斗技的残破卷轴。', 10, 200, 3),
]


def medicine_pic(i):
    """19 and 23 (check-in rewards) wear the icons the check-in panel shows, u/item 39 and 42."""
    return (list(range(10, 29)) + [39, 29, 30, 36, 42, 37, 38, 40])[i]


FIRE_EXP = {'一阶魔核': 100, '二阶魔核': 500}   # the cores feed a fire far more than their price


def item_row(pic, lv, price, quality, pairs, slots=1, fire=None):
    pairs = list(pairs) + [(0, 0)] * (slots - len(pairs))
    row = [pic, lv, price, quality, 0, len([p for p in pairs if p != (0, 0)])]
    for code, value in pairs:
        row += [code, value]
    return row + [fire or max(price // 2, 1), max(price // 5, 1)]   # fire EXP, alchemy EXP


def items():
    """d/i.hy: for t in 1..4, TR<String[]> names (name, info per item), TR<short[][]> rows."""
    tables = [
        [(n, d, item_row(i, lv, p, q, pr, 4)) for i, (n, d, lv, p, q, pr) in enumerate(WEAPONS)],
        [(n, d, item_row(2 + i, lv, p, q, [], fire=FIRE_EXP.get(n)))
         for i, (n, d, lv, p, q) in enumerate(MATERIALS)],
        [(n, d, item_row(medicine_pic(i), lv, p, q, pr)) for i, (n, d, lv, p, q, pr)
         in enumerate(MEDICINES)],
        [(n, d, item_row(43 + i, lv, p, q, [])) for i, (n, d, lv, p, q) in enumerate(OTHERS)],
    ]
    b = b''
    for t in tables:
        b += tr([s for n, d, _ in t for s in (n, d)], 'utf') + tr([r for _, _, r in t], 's2')
    write('d/i.hy', b)


def game_init():
    """d/init.hy: lv, money, equipment (type, id), bag (type, id, count), shortcuts (type, id)."""
    equip = [(1, 0)]                                        # 玄重尺
    bag = [(3, 0, 10), (3, 2, 5), (3, 1, 5), (2, 0, 3), (4, 0, 2)]
    shortcuts = [(8, 0), (8, 1), (8, 2), (8, 3)]   # dodge, skills 1-3; slot 4 is forced
    b = s2(1) + s4(1000)
    b += s1(len(equip)) + b''.join(s2(t) + s2(i) for t, i in equip)
    b += s1(len(bag)) + b''.join(s2(t) + s2(i) + s2(n) for t, i, n in bag)
    b += s1(len(shortcuts)) + b''.join(s2(t) + s2(i) for t, i in shortcuts)
    write('d/init.hy', b)


# ---- skills, fires, alchemy, bubbles -------------------------------------------------------

SKILLS = [  # name, info, level, SP cost, cooldown; row [0] is the label in ai/110.hy. The skill
    # tab draws the levels of 1, 2, 3, 5 and 8 without a check (it shows 6, 7 and 9 as not yet
    # learned), so those are learned from level 1.
    ('闪避', '向移动方向快速闪身，躲避敌人的攻击。', 1, 0, 20),
    ('崩山掌', '凝聚斗气的一掌，击退面前的敌人。', 1, 20, 40),
    ('焰分噬浪', '挥尺劈出一道火浪，伤害前方敌人。', 1, 30, 60),
    ('飞火流星', '掷出数团火焰，攻击周围的敌人。', 1, 40, 80),
    ('异火变身', '以异火之力化身，免疫所有受伤状态。', 1, 0, 100),
    ('天火三玄变', '短时间内大幅提高战斗力。', 1, 60, 200),
    ('烈焰旋', '旋身挥尺，火焰席卷四周。', 20, 50, 100),
    ('火云步', '踏火而行，身法大增。', 25, 40, 120),
    ('佛怒火莲', '融合异火的斗技，威力无边。', 1, 100, 300),
    ('焚天斩', '以全身斗气挥出的一斩。', 35, 80, 200),
    ('技能升级', '消耗焚血散提升技能等级。', 99, 0, 1),
]


def hero_skills():
    """d/hs.hy: TR names, TR infos, TR<short[][]> {AI label, level, 0, 0, SP, icon, cooldown}."""
    names = [s[0] for s in SKILLS]
    infos = [s[1] for s in SKILLS]
    table = [[30 + i, lv, 0, 0, sp, i, cd] for i, (_, _, lv, sp, cd) in enumerate(SKILLS)]
    write('d/hs.hy', tr(names, 'utf') + tr(infos, 'utf') + tr(table, 's2'))


FIRES = [  # name, the info of a learned fire, of one not yet learned; per fire (stat, % below
    # 5000, below 15000, above): a fire adds nothing until fed to 5000
    ('青莲地心火', '生于地心的异火，凝火后提升力量。', '尚未获得此异火。', [(4, 100, 110, 120)]),
    ('陨落心炎', '藏于陨落之地的异火，凝火后提升防御。', '尚未获得此异火。', [(7, 100, 110, 120)]),
    ('骨灵冷火', '阴寒的异火，凝火后提升敏捷与斗气上限。', '尚未获得此异火。', [(6, 100, 110, 120)]),
    ('净莲妖火', '传说中的异火，凝火后提升生命上限。', '尚未获得此异火。', [(3, 100, 110, 120)]),
    ('海心焰', '生于海底的异火。', '尚未获得此异火。', [(5, 100, 110, 120)]),
]


def fires():
    """d/df.hy: TR 3 strings per fire; TR<short[][]> {k, k x (stat, pct, pct, pct)}."""
    info = [s for f in FIRES for s in f[:3]]
    table = [[len(f[3])] + [v for st in f[3] for v in st] for f in FIRES]
    write('d/df.hy', tr(info, 'utf') + tr(table, 's2'))


def alchemy():
    """d/mmi.hy: TR 3 strings per formula (name, info, the info while it is not learned);
    TR<short[][]> {pills made (-1 no formula), n, n x (material, count)}. Formula k brews
    medicine k (the grade tabs index both tables alike); 药渣 has none. Formula 2, the first of
    一品, is the one the alchemy teaching task (task 15) brews three times: it needs one 紫叶兰草,
    of which a new game has three."""
    info, table = [], []
    for k, (name, desc, *_rest) in enumerate(MEDICINES[:26]):
        mats = [(0, 1)] if k == 2 else [(k % 8, 1 + k // 8), ((k + 3) % 8, 1)]
        info += [name, desc, '尚未获得此丹方。']
        table.append([1, len(mats)] + [v for m in mats for v in m])
    write('d/mmi.hy', tr(info, 'utf') + tr(table, 's2'))


def start_data():
    items()
    game_init()
    hero_skills()
    fires()
    alchemy()
    write('d/bfont.hy', s4(0))                              # no bubble sprites yet


# ---- the tables of Play's load steps ------------------------------------------------------

def hero_actions(walk, attack):
    """heroActionInfo row: (base action, type) per action id; type 3 adds the facing (+0 up,
    +1 down, +2 left, +3 right). 0 stand, 1 walk, 2 attack; every other id stands."""
    pairs = [(0, 3)] * 92
    pairs[1] = (walk, 3)
    pairs[2] = (attack, 3)
    return [v for p in pairs for v in p]


TASKS = {  # task id: (name, text); the quest log draws a name down a column of at most 5
    0: ('暂无', '当前没有进行中的任务。'),
    1: ('演武场', '去演武场活动一下筋骨。'),
    15: ('学炼药', '打开菜单，在药老的指点下炼制三炉丹药。'),   # tools/story.py's teaching
    200: ('采药', '为药老采集三株紫叶兰草。'),
    201: ('炼丹', '炼制一枚回春丹。'),
    202: ('强化', '将玄重尺强化一级。'),
    203: ('凝火', '为异火凝火一次。'),
    204: ('试技', '在演武场施展一次斗技。'),
}
START_TASKS = [1, 200, 201, 202, 203, 204]     # the tasks a new game starts with


def tables():
    # d/hero.hy: names; heroList {_, SP gain, speed, 身法, 会心, HP, 力量, 英气, 敏捷, 骨气};
    # heroActionInfo. Row 1 is the fire form; its SP gain (every 25 frames) is negative: the fire
    # burns SP, and the form ends when it runs out. Row 2 is the form a script changes into
    # (tools/story.py).
    write('d/hero.hy', tr(['萧炎', '萧炎', story.FORM[0]], 'utf')
          + tr([[0, 2, 6, 5, 5, 1000, 30, 20, 20, 20],
                [0, -40, 7, 8, 8, 1500, 50, 30, 30, 30], story.FORM[1]], 's2')
          + tr([hero_actions(4, 12)] * 3, 's2'))
    write('d/pet.hy', tr([], 'utf') + tr([], 's2') + tr([], 's1'))
    # the shop of the role menu: {type, id} pairs (回血丹, 回春丹, 龙力丹, 焚血散 for the skills,
    # 紫叶兰草, 火灵草, 二阶魔核 to feed the fires, 炎星石 for the weapon)
    # list 1: the script shop (tools/story.py)
    write('d/shop.hy', tr([[[3, 0], [3, 2], [3, 3], [3, 8], [2, 0], [2, 2], [2, 7], [4, 0]],
                           story.SHOP], 's1'))
    # s/t.hy: task names and texts by task id; the quest log shows id 0 while no main task
    # (ids 1-99) runs, so id 0 is the empty entry; side tasks from id 200
    names, texts = [''] * (max(TASKS) + 1), [''] * (max(TASKS) + 1)
    for k, (name, text) in TASKS.items():
        names[k], texts[k] = name, text
    write('s/t.hy', tr(names, 'utf') + tr(texts, 'utf'))
    write('s/n.hy', tr(story.names(), 'utf'))               # NPC names (tools/story.py)
    write('s/nh.hy', tr(story.faces(), 's1'))               # their portraits


# ---- the hero ----------------------------------------------------------------------------

def cell(name, parts, frames):
    """c/<name>.hy and its image: parts (w, h, colour) laid out side by side; frames are lists of
    (part, flip, dx, dy) placing a part's top-left relative to the hero frame's point."""
    b, shapes, x = modules(parts)
    write('c/' + name + '.hy', b + frame_rows(frames))
    image('c/' + name, max(x, 1), max([h for _, h, _ in parts] + [1]), shapes)


UP, DOWN, LEFT, RIGHT = range(4)     # the facing order of heroActionInfo type 3


def hero():
    """The hero: a blue body 20x30 standing on its point, eyes on the side it faces and a yellow
    nub sticking out that way; the feet step when it walks. Cell h0 frame d*3+p is facing d in
    pose p (0 stand, 1 and 2 steps); w0 frame d is the ruler held toward d; x0 the fire form."""
    BODY, HAIR, EYE, NUB, FOOT = range(5)
    feet = [[(-8, -4), (3, -4)], [(-8, -6), (3, -3)], [(-8, -3), (3, -6)]]
    eyes = {UP: [], DOWN: [(-6, -25), (3, -25)], LEFT: [(-8, -25)], RIGHT: [(5, -25)]}
    nub = {UP: (-3, -38), DOWN: (-3, -1), LEFT: (-16, -20), RIGHT: (10, -20)}
    frames = []
    for d in (UP, DOWN, LEFT, RIGHT):
        for p in range(3):
            fr = [(FOOT, 0, fx, fy) for fx, fy in feet[p]]
            fr += [(BODY, 0, -10, -31)]
            fr += [(HAIR, 0, -10, -31)] if d != DOWN else []
            fr += [(EYE, 0, ex, ey) for ex, ey in eyes[d]]
            fr += [(NUB, 0) + nub[d]]
            frames.append(fr)
    cell('h0', [(20, 30, '#2f6fdf'), (20, 8, '#1b2f6b'), (3, 3, '#101010'), (6, 6, '#ffd21f'),
                (5, 4, '#202020')], frames)
    # the ruler: a long dark bar held toward the facing
    cell('w0', [(6, 26, '#4a4a52'), (26, 6, '#4a4a52')],
         [[(0, 0, 8, -44)], [(0, 0, -3, -6)], [(1, 0, -34, -18)], [(1, 0, 8, -18)]])
    # the fire form's flame above the shoulder, four flickers
    cell('x0', [(10, 12, '#ff7a00'), (6, 8, '#ffd000')],
         [[(0, 0, -5, -12), (1, 0, -3, -8)], [(0, 0, -5, -14), (1, 0, -3, -9)],
          [(0, 0, -5, -13), (1, 0, -3, -10)], [(0, 0, -5, -11), (1, 0, -3, -7)]])
    for name in ('s0', 'e0', 'y0', 'z0', 'r0', 'g0', 'k0', 'n0', 'e1', 'v0'):
        cell(name, [(1, 1, 'none')], [[]])                  # slots with nothing to show yet

    # n/hero0.hy. F: 0-11 body (facing d, pose p at d*3+p); 12-15 attack (ruler + body);
    # 16-19 fire flame.
    F = [[(0, d * 3 + p, 0, 0)] for d in range(4) for p in range(3)]
    for d in range(4):
        ruler, body = (2, d, 0, 0), (0, d * 3, 0, 0)
        F.append([ruler, body] if d == UP else [body, ruler])
    F += [[(4, k, 0, 0)] for k in range(4)]
    # A: 0-3 stand, 4-7 walk, 8-11 stand (otherAction), 12-15 attack, 31 the loading screen
    # (14+ entries: a turn on the spot), 49 and 50 the fire layers (12 and 17 entries), the rest
    # stand facing down.
    A = [[DOWN * 3]] * 51
    for d in range(4):
        A[d] = A[8 + d] = [d * 3]
        A[4 + d] = [d * 3 + 1] * 3 + [d * 3] * 2 + [d * 3 + 2] * 3 + [d * 3] * 2
        A[12 + d] = [12 + d] * 6
    A[31] = [d * 3 + p for d in (DOWN, LEFT, UP, RIGHT) for p in (1, 1, 2, 2)]
    A[49] = [16 + (i // 3) % 4 for i in range(12)]
    A[50] = [16 + (i // 4) % 4 for i in range(17)]
    # C per frame: A box (attack reach), C box (feet, for walls and sprites), H box (body).
    reach = {UP: (-60, -20, -12, 12), DOWN: (-10, 30, -12, 12), LEFT: (-30, -4, -40, 0),
             RIGHT: (-30, -4, 0, 40)}
    C = []
    for f in range(len(F)):
        a = reach[f - 12] if 12 <= f < 16 else (-32, 0, -12, 12)
        C.append(list(a) + [-8, 0, -8, 8] + [-32, 0, -12, 12])
    b = s2(len(F))
    for fr in F:
        b += s2(len(fr)) + b''.join(s2(v) for part in fr for v in part)
    b += acts(A)
    b += s2(len(C)) + b''.join(s2(len(c)) + b''.join(s2(v) for v in c) for c in C)
    write('n/hero0.hy', b)


# ---- scene 1 -----------------------------------------------------------------------------

COLS, ROWS = 40, 30
FLOOR_A, WALL, FLOOR_B = 0, 1, 2     # tiles of m/1m
START = (8 * 24 + 12, 15 * 24)       # the hero's point: tile (8, 15), standing on its bottom
# doors (tools/door.py writes the scenes behind them): the back door, tiles 1..4 of the bottom
# wall, is door code 9 and leads to scene 2's entrance
DOOR = 3                             # the door tile of m/1m
DOOR1 = [(c, ROWS - 1) for c in range(1, 5)]
SCENE2_ENTRY = (240, 84)


def is_wall(c, r):
    if c in (0, COLS - 1) or r in (0, ROWS - 1):
        return True
    if 15 <= c <= 17 and 5 <= r <= 8:        # a pillar
        return True
    if r == 20 and 5 <= c <= 30 and c not in (18, 19):   # an inner wall with a gap
        return True
    return False


def scene():
    # w/1.hy: names, music 0, map 1, sheets 1m and 1c; one sprite, the hero (pathName 0: no
    # real sprite uses it; x, y are overridden by the start script; 15 property bytes: action 0,
    # hero flag, default box, hero index 0, shadow frame 0 of n/shadow).
    # Then the fight sprites of tools/fight.py (pathName, x, y, property bytes).
    props = [0, 0x20, 0, 0, 0, 0, 0, 0, 0, 0] + w16(0) + [0, 0, 0]
    sprites = [(0, START[0], START[1], props)] + story.sprites() + fight.SPRITES
    write('w/1.hy', utf('萧家演武场') + utf('萧家后山的演武场') + s1(0) + s1(1) + s1(1) + s1(1)
          + s2(len(sprites)) + b''.join(s2(p) + s2(x) + s2(y) + s1(len(b)) + bytes(v & 0xFF for v in b)
                                        for p, x, y, b in sprites))
    # w/wn.hy: two names per scene; the slot screen shows 2*S+1
    write('w/wn.hy', tr(['大陆', '大陆', '萧家演武场', '萧家·演武场', '萧家后山', '萧家·后山'], 'utf'))

    # m/1.hy: a walled room, a pillar and an inner wall; the floor in a checker of two tiles
    vis, phys = b'', b''
    for r in range(ROWS):
        for c in range(COLS):
            wall = is_wall(c, r)
            vis += s1(DOOR if (c, r) in DOOR1 else WALL if wall
                      else (FLOOR_A if (c + r) % 2 == 0 else FLOOR_B)) + s1(63)
    for r in range(ROWS):
        for c in range(COLS):
            phys += s1(9 if (c, r) in DOOR1 else 0 if is_wall(c, r) else -1)
    write('m/1.hy', s4(COLS) + s4(ROWS) + vis + phys + s4(0))
    image('m/1m', 96, 24, [(0, 0, 24, 24, '#c9b48a'), (1, 1, 22, 22, '#d8c59c'),
                           (24, 0, 24, 24, '#5a3a22'), (24, 0, 24, 3, '#7a5436'),
                           (24, 11, 24, 2, '#3e2816'), (35, 0, 2, 11, '#3e2816'),
                           (29, 13, 2, 11, '#3e2816'),
                           (48, 0, 24, 24, '#b9a47a'), (49, 1, 22, 22, '#c6b288'),
                           (72, 0, 24, 24, '#9b2d20'), (75, 2, 18, 22, '#c0452f'),
                           (87, 11, 3, 3, '#ffd21f')])             # the door
    image('m/1c', 24, 24, [(0, 0, 24, 24, 'none')])         # no cover tiles yet

    # s/d1.hy: the texts; s/e1.hy: the scriptInit block (a new game has every task at 0) puts
    # the hero on its start tile facing down, has him say line 0 (a tap closes it), marks the
    # opening seen in task 100, starts the first main and side tasks (the quest log), gives the
    # first three fires (the fire page) and hands control to the player. With task 100 set (a continued
    # save) the last block matches (or, during the alchemy teaching, one that watches for its
    # end), which only hands control back, so play goes on where the save left the hero (a scene
    # needs a matching block: none would end the load at step 6).
    story_texts, story_rows = story.script(1)                       # tools/story.py's blocks
    write('s/d1.hy', tr(['又是新的一天，先去演武场活动一下筋骨吧！'] + story_texts, 'utf'))
    write('s/e1.hy', tr([signed(r) for r in [
        [10, 1] + w16(100) + [0],                                         # scriptInit, task 100 = 0
        [2, 0, 6, 0] + w16(START[0]) + w16(START[1]) + w16(0) + [1, 0],   # place the hero
        [43, 0, DOWN],                                                    # facing down
        [20, 6, 0, 0, 0] + w16(0),                                        # he says line 0
        [26] + w16(100) + [0, 1],                                         # task 100 = 1
        *[[26] + w16(t) + [0, 1] for t in START_TASKS],                   # the first tasks run
        [5, 2, 10, 0, 2],                                                 # fires 0-2 learned
        [12],                                                             # player control
        # a save made during the alchemy teaching goes on watching for its end (tools/story.py)
        *[r for v in (1, 2, 3) for r in ([10, 1] + w16(story.TEACH) + [v], [13, story.TEACH_SIGN])],
        [10, 0],                                                          # scriptInit, any other
        [12],                                                             # player control
        # -- doors (tools/door.py): the back door (code 9) leads to scene 2's entrance
        [16, 9, 2, 0] + w16(SCENE2_ENTRY[0]) + w16(SCENE2_ENTRY[1]) + [DOWN],
        # -- end of doors
    ] + fight.script_rows() + story_rows], 's1'))


# tools/fight.py (the enemies, the fight AIs) imports the helpers above, so it comes after them
import fight  # noqa: E402
import story  # noqa: E402  (tools/story.py: the NPCs, boxes and their scripts)


if __name__ == '__main__':
    start_data()
    tables()
    hero()
    scene()
    fight.write_all()
    story.art()
    story.add_prises()
