#!/usr/bin/env python3
"""Writes the game's placeholder assets into src/main/assets: plain solid shapes, a word on the
buttons that need one, and the data files in their plainest working form. The byte layouts are
the ones the loaders in src/main/java read (big-endian DataInputStream). Needs ImageMagick's
convert and the WenQuanYi Micro Hei font (Debian: imagemagick, fonts-wqy-microhei).
Run from the project root: python3 tools/assets.py
"""
import colorsys
import os
import struct
import subprocess
import sys

ROOT = 'src/main/assets/'
FONT = '/usr/share/fonts/truetype/wqy/wqy-microhei.ttc'
SHEET_WIDTH = 2048               # the widest an effect's image gets


# ---- bytes -------------------------------------------------------------------------------

def s1(v):
    return struct.pack('>b', v)


def s2(v):
    return struct.pack('>h', v)


def s4(v):
    return struct.pack('>i', v)


def utf(s):
    b = s.encode('utf-8')
    return s2(len(b)) + b


def tr(value, leaf):
    """The project rule of Tools.read/write: every array level is an int count, then its
    elements; leaf is 'utf', 's1', 's2' or 'bool'."""
    if isinstance(value, (list, tuple)):
        return s4(len(value)) + b''.join(tr(v, leaf) for v in value)
    return {'utf': utf, 's1': s1, 's2': s2, 'bool': lambda v: s1(1 if v else 0)}[leaf](value)


def write(name, data):
    path = ROOT + name
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


# ---- images ------------------------------------------------------------------------------

def image(name, w, h, shapes):
    """A PNG of w x h, transparent, with shapes (x, y, w, h, colour[, word[, textcolour[,
    outline]]]) drawn in order; colour 'none' leaves the box clear, so only the word shows."""
    cmd = ['convert', '-size', '%dx%d' % (w, h), 'xc:none', '-font', FONT]
    for sh in shapes:
        x, y, sw, sht, colour = sh[:5]
        cmd += ['-fill', colour, '-draw', 'rectangle %d,%d,%d,%d' % (x, y, x + sw - 1, y + sht - 1)]
        if len(sh) > 5 and sh[5]:
            word = sh[5]
            em = sum(1 if ord(c) > 255 else 0.6 for c in word)
            size = max(8, min(sht * 0.6, sw / em * 0.9))
            at = ['-pointsize', '%d' % size, '-gravity', 'NorthWest',
                  '-annotate', '+%d+%d' % (x + (sw - size * em) / 2, y + (sht - size * 1.15) / 2),
                  word]
            if len(sh) > 7 and sh[7]:       # an outline: the word stroked wide, then filled
                cmd += ['-fill', sh[7], '-stroke', sh[7], '-strokewidth', '3'] + at + ['+stroke']
            cmd += ['-fill', sh[6] if len(sh) > 6 and sh[6] else 'white'] + at
    path = ROOT + name + '.png'
    os.makedirs(os.path.dirname(path), exist_ok=True)
    subprocess.run(cmd + ['-strip', 'PNG32:' + path], check=True)


def modules(parts):
    """Parts (w, h, colour[, word...]) laid side by side in one image: the bytes of the M section
    (one module each), the image's shapes and its width."""
    x, shapes, b = 0, [], s2(len(parts))
    for w, h, colour, *word in parts:
        b += s2(h) + s2(w) + s2(x) + s2(0)
        shapes.append((x, 0, w, h, colour) + tuple(word))
        x += w
    return b, shapes, x


def frame_rows(frames):
    """The bytes of the F section: frames as lists of (module, flip, dx, dy)."""
    return s2(len(frames)) + b''.join(s2(len(fr)) + b''.join(
        s2(m) + s2(fl) + s2(dx) + s2(dy) for m, fl, dx, dy in fr) for fr in frames)


def effect(name, frames, actions=None):
    """An effect file name.hy and its image. frames: one list of parts per frame, each part
    (w, h, dx, dy, colour[, word]) drawn with its top-left at the sprite's point + (dx, dy).
    Parts become modules laid out in rows of the image, at most SHEET_WIDTH wide; equal parts
    share one. actions: lists of frame indexes, one entry per game frame (default: action i
    shows frame i)."""
    found, fdata = {}, []
    for parts in frames:
        row = []
        for (w, h, dx, dy, colour, *word) in parts:
            key = (w, h, colour) + tuple(word)
            found.setdefault(key, len(found))
            row.append((found[key], 0, dx, dy))
        fdata.append(row)
    # shelves: the tallest parts first, each shelf as high as its first part
    place, x, y, line, width = {}, 0, 0, 0, 0
    for key in sorted(found, key=lambda k: (-k[1], -k[0])):
        w, h = key[:2]
        if x and x + w > SHEET_WIDTH:
            x, y, line = 0, y + line, 0
        place[key] = (x, y)
        x, line, width = x + w, max(line, h), max(width, x + w)
    keys = sorted(found, key=found.get)
    modules = [(k[1], k[0]) + place[k] for k in keys]
    shapes = [place[k] + k[:2] + k[2:] for k in keys]
    if actions is None:
        actions = [[i] for i in range(len(frames))]
    b = s2(len(modules)) + b''.join(s2(h) + s2(w) + s2(sx) + s2(sy) for h, w, sx, sy in modules)
    b += s2(len(fdata))
    for row in fdata:
        b += s2(len(row)) + b''.join(s2(m) + s2(fl) + s2(dx) + s2(dy) for m, fl, dx, dy in row)
    b += s2(len(actions))
    for act in actions:
        b += s2(2 * len(act)) + b''.join(s2(1) for _ in act) + b''.join(s2(f) for f in act)
    write(name + '.hy', b)
    image(name, max(width, 1), max(y + line, 1), shapes)


def box(w, h, colour, word=None, text='white', outline=None):
    """One part centred on the sprite's point."""
    return (w, h, -(w // 2), -(h // 2), colour) + ((word, text, outline) if word else ())


def ring(w, h, t, colour, dx=None, dy=None):
    """Four parts outlining a w x h box t thick, top-left at (dx, dy) (default: centred)."""
    dx = -(w // 2) if dx is None else dx
    dy = -(h // 2) if dy is None else dy
    return [(w, t, dx, dy, colour), (w, t, dx, dy + h - t, colour),
            (t, h - 2 * t, dx, dy + t, colour), (t, h - 2 * t, dx + w - t, dy + t, colour)]


def hue(i, n, light=0.42, sat=0.6):
    """The i-th of n colours spread round the colour wheel, as #rrggbb."""
    r, g, b = colorsys.hls_to_rgb((i / n) % 1.0, light, sat)
    return '#%02x%02x%02x' % (int(r * 255), int(g * 255), int(b * 255))


# ---- the logo and the main menu ----------------------------------------------------------

def logo_and_menu():
    image('l/test', 240, 120, [(0, 0, 240, 120, '#2b5fa8', 'TEST')])
    image('l/l', 300, 140, [(0, 0, 300, 140, '#b8402a', 'LOGO')])
    image('l/cv', 533, 320, [(0, 0, 533, 320, '#3a2418')])
    image('l/menu', 120, 40, [(0, 0, 120, 40, '#6b4a2a')])
    # 0: the pulsing start prompt over the bottom centre; 1: the option button at the bottom
    # left; 2: the same button, pressed, with its list above it (rows 30.5 high from y 160).
    words = ['设置', '帮助', '关于', '退出']
    effect('l/button', [
        [(160, 34, -80, -44, '#d9a441', '点击开始', '#3a2418')],
        [(60, 37, -30, -37, '#8a5a2b', '选项')],
        [(60, 122, -30, -160, '#f0dfc5')]
        + [(56, 28, -28, -158 + int(i * 30.5), '#8a5a2b', w) for i, w in enumerate(words)]
        + [(60, 37, -30, -37, '#d9a441', '选项', '#3a2418')],
    ])
    # a petal drifting down the right of the screen
    effect('l/flower', [[(10, 10, 430, 30 + 8 * i, '#f29ac0')] for i in range(8)],
           [[i for i in range(8) for _ in range(3)]])
    write('s/arg.hy', s1(1))


# ---- colours of the menus ---------------------------------------------------------------

DARK = '#3a2418'        # the role menu's tab strip, panels behind light text
TAB = '#6b4a2a'         # a tab or button at rest (light text on it)
SEL = '#f2c35b'         # the selected tab or highlight (dark text on it)
INK = '#3a2418'         # dark text on light art
PAGE = '#d4bd94'        # the page behind the role menu's contents (dark and coloured text)
LIGHT = '#f3e8d0'       # panels behind plain coloured text
PANEL = '#b89c6c'       # a section of a page
INFO = '#5e3a1e'        # panels behind outlined white text
SLOT = '#4a3020'        # an item slot holding an item
EMPTY = '#c2a679'       # an empty item slot
BUTTON = '#8a5a2b'      # a button at rest (white text)
CLOSE = '#b8402a'       # the close button
TRACK = '#7a5a3a'       # a scroll or bar track
THUMB = '#f2d21b'       # a scroll thumb
BAR = '#2a1c14'         # the empty part of a bar


def menu_frames():
    """u/frame (Menu_Role.menuBgFrame): boxes, edges and corners of the popups, the dialog box
    and its name tag. Frames 10-13 are not used by the code."""
    f = [[] for _ in range(29)]
    f[0] = [box(200, 70, '#5e3000')]                    # a slot or choice box (200 x 70)
    f[1] = [box(200, 70, '#d9a441'), box(190, 60, '#5e3000')]   # the same, selected
    # corners, centred on the box's corners: 2-5 the large ones (top-left, bottom-left,
    # top-right, bottom-right), 6-9 the small ones in the same order
    for i in range(2, 6):
        f[i] = [box(16, 16, '#5e3000')]
    for i in range(6, 10):
        f[i] = [box(12, 12, '#5e3000')]
    # edges: tiles 48 long laid from 7 past a corner, straddling the box's edge line
    f[14] = f[15] = [(6, 48, -3, 0, '#8a5a2b')]         # left and right
    f[16] = f[17] = [(48, 6, 0, -3, '#8a5a2b')]         # top and bottom
    # the corners of the dialog box along the bottom of the screen, inside it: top-left,
    # bottom-left, top-right, bottom-right
    gold = '#e0b465'
    f[18] = [(12, 12, 0, 0, gold)]
    f[19] = [(12, 12, 0, -12, gold)]
    f[20] = [(12, 12, -12, 0, gold)]
    f[21] = [(12, 12, -12, -12, gold)]
    # the speaker's name tag above it: left cap 29 wide, a 24-wide middle per extra glyph,
    # right cap 29 wide; white text on it
    tag = '#674c1d'
    f[22] = [(29, 26, 0, 0, tag), (3, 26, 0, 0, gold)]
    f[23] = [(24, 26, 0, 0, tag)]
    f[24] = [(29, 26, 0, 0, tag), (3, 26, 26, 0, gold)]
    f[25] = [box(60, 30, '#3c9a3c', '开')]              # music on
    f[26] = [box(60, 30, '#7a7a7a', '关')]              # music off
    f[27] = [box(60, 30, '#3c9a3c', '开')]              # sound on
    f[28] = [box(60, 30, '#7a7a7a', '关')]              # sound off
    effect('u/frame', f)


def ui_tiles():
    """u/ut (Menu_Role.uiTile): the role menu in its 480 x 320 space. Frame 0 is the page
    behind every tab (the tab strip on the left, the close box top right); frames 1-7 light
    tab 1-7; frames 8-14 lay out the pages (state, bag and shop, skills, fires, alchemy, quest
    log, system), drawn at (240, 160). The rest are the bars, slots, highlights and scroll bars
    the pages draw at their own points. Frames 17, 24, 25, 33 and 35 are not used."""
    def at(x, y, w, h, colour, *word, px=240, py=160):
        """A part given in screen coordinates, for a frame drawn at (px, py)."""
        return (w, h, x - px, y - py, colour) + tuple(word)

    f = [[] for _ in range(40)]
    tabs = ['状态', '物品', '技能', '异火', '炼药', '任务', '系统']
    f[0] = ([at(0, 0, 480, 320, PAGE), at(0, 0, 82, 320, DARK)]
            + [at(2, 5 + 45 * k, 76, 41, TAB, w, '#f0dfc5') for k, w in enumerate(tabs)]
            + [at(432, 2, 46, 40, CLOSE, '关闭')])
    for k, w in enumerate(tabs):
        f[k + 1] = [at(2, 5 + 45 * k, 76, 41, SEL, w, INK)]

    # 8, the state page: the hero (39) top left, the rank bars below it, the six stats and the
    # money; on the right the weapon's pool (u/chizi) with the upgrade button under it
    f[8] = ([at(92, 30, 196, 146, PANEL),
             at(94, 190, 188, 19, BAR), at(94, 220, 188, 19, BAR)]
            + [at(86 + 67 * c, 240 + 31 * r, 64, 22, LIGHT) for r in range(2) for c in range(3)]
            + [at(168, 295, 112, 17, LIGHT), at(171, 297, 13, 13, '#e0a81b'),
               at(298, 46, 172, 266, PANEL), at(335, 268, 64, 34, BUTTON)])
    f[39] = [box(110, 120, '#4a6a8a'), (44, 62, -22, -4, '#22303e'), (30, 30, -15, -38, '#22303e')]
    f[15] = [(184, 15, 0, 0, '#4caf50')]                # EXP, clipped to its share
    f[16] = [(184, 15, 0, 0, '#ff9800')]                # alchemy EXP, clipped to its share
    f[27] = [box(14, 14, '#3c9a3c', '↑')]               # an increase, in the upgrade popup

    # 9, bag and shop: the two tabs (26 lights one), eight slots, the detail panel and the
    # scroll track
    f[9] = ([at(121, 2, 124, 30, TAB), at(275, 2, 124, 30, TAB)]
            + [at(108 + 86 * c, 50 + 93 * r, 54, 54, EMPTY) for r in range(2) for c in range(4)]
            + [at(100, 222, 330, 94, INFO), at(441, 60, 8, 188, TRACK)])
    f[26] = [(124, 30, -2, -3, SEL)]                     # the shop or bag tab, selected
    f[18] = [box(54, 54, SLOT)]                         # an item slot
    f[19] = [(12, 24, -6, 0, THUMB)]                    # a scroll thumb (its top at the point)

    # 10, skills: four rank tabs (30 lights one), two skills with their set and level-up
    # buttons and level bars, and the description panel
    f[10] = ([at(90 + 88 * i, 2, 78, 30, TAB) for i in range(4)]
             + [p for y in (40, 136) for p in (
                 at(99, y + 2, 54, 54, SLOT), at(152, y + 26, 74, 36, BUTTON),
                 at(268, y + 26, 74, 36, BUTTON), at(342, y + 44, 124, 18, BAR))]
             + [at(95, 124, 375, 2, PANEL), at(110, 205, 360, 100, INFO)])
    f[30] = [box(78, 30, SEL)]                          # the selected rank tab
    f[34] = [(120, 14, 0, 0, '#2196f3')]                # skill level, clipped to lv / 3

    # 11, fires: the carousel is u/dfirebg 4; here the panel of the selected fire and the
    # description panel
    f[11] = [at(300, 45, 170, 130, PANEL), at(110, 205, 360, 100, INFO)]
    f[28] = [(123, 16, 0, 0, BAR)]                      # fire level bar, empty
    f[29] = [(123, 16, 0, 0, '#e0632a')]                # fire level bar, clipped to its share
    f[20] = [(64, 42, 0, 0, SEL)]                       # the feed button; a grade tab, selected
    # 31: the bag popup over the fire page: slot area, scroll track, cancel button
    f[31] = [at(104, 46, 306, 132, PANEL, px=280), at(419, 60, 8, 160, TRACK, px=280),
             at(404, 246, 52, 28, BUTTON, px=280)]

    # 12, alchemy: six grade tabs (20 lights one), the alchemist's EXP bar, three formula
    # slots, the two bottom-row ones, the info panel and the make button
    f[12] = ([at(89 + x, 45, 62, 40, TAB) for x in (0, 64, 129, 194, 259, 324)]
             + [at(92, 89, 376, 24, PANEL), at(277, 94, 188, 20, BAR)]
             + [at(x - 28, 113, 56, 48, EMPTY) for x in (122, 246, 370)]
             + [at(112, 172, 92, 34, PANEL)]
             + [at(x - 28, 166, 56, 48, EMPTY) for x in (246, 370)]
             + [at(104, 222, 290, 92, LIGHT), at(399, 241, 61, 46, BUTTON)])

    # 13 and 6, the quest log: 6 lights the tab and holds the main quest's panel (GameMain
    # also draws 13 at (632, 352), so 13 keeps to parts that fall off screen there); 13 holds
    # the side-quest label strip, the page buttons, the side-quest list, its scroll track and
    # the message panel
    f[6] += [at(92, 22, 98, 176, LIGHT)]
    f[13] = [at(193, 22, 40, 176, TAB), at(234, 26, 12, 144, BUTTON, '<'),
             at(247, 26, 191, 144, LIGHT)]
    f[13] += [at(293 + 48 * i, 26, 2, 144, PANEL) for i in range(3)]
    f[13] += [at(441, 46, 28, 124, BUTTON, '>'), at(261, 181, 140, 10, TRACK),
              at(110, 222, 360, 92, INFO)]
    f[23] = [(28, 108, -132, -98, SEL)]                 # main or side quests, selected
    f[21] = [(48, 144, 6, -135, '#fff3a0')]             # the selected quest's column
    f[22] = [box(20, 12, THUMB)]                        # the quest list's scroll thumb

    # 14, system: the four mall tiles (u/mall) sit on a panel; save, settings, quit on the right
    f[14] = ([at(100, 22, 262, 268, PANEL)]
             + [at(395, y, 74, 40, BUTTON) for y in (57, 129, 201)])

    # 32, the NPC shop (a whole screen of its own): the tabs, eight slots, the detail panel,
    # the scroll track and the close box; 36 is its money label, 26 its selected tab
    f[32] = ([at(0, 0, 480, 320, PAGE), at(88, 2, 124, 30, TAB), at(268, 2, 124, 30, TAB)]
             + [at(71 + 86 * c, 45 + 88 * r, 54, 54, EMPTY) for r in range(2) for c in range(4)]
             + [at(60, 208, 330, 82, LIGHT), at(402, 55, 8, 190, TRACK),
                at(432, 2, 46, 40, CLOSE, '关闭')])
    f[36] = [(140, 22, -16, -21, LIGHT), (14, 14, -10, -17, '#e0a81b')]

    f[37] = [box(180, 2, '#8a5a2b')]                    # a divider across a popup's middle
    f[38] = [(6, 172, -3, 2, TRACK)]                    # help and about scroll track
    effect('u/ut', f)


def item_art():
    """u/item (Menu_Role.itemPic), icons centred on the slot's point: frames 0-30 and 36-63 are
    item icons (ITEM_LIST[t][i][0]; the check-in panel shows 39 and 42), 31-35 the quality
    squares drawn under an icon (31 + quality), which the check-in panel also shows as the
    rewards of days 1 and 2. u/bagselectrect: the blinking selection box, 4 frames."""
    f = []
    for i in range(64):
        if 31 <= i <= 35:
            q = ['#d0d0d0', '#4caf50', '#2196f3', '#9c27b0', '#ff9800'][i - 31]
            f.append([box(46, 46, q), box(34, 34, '#3a2a20')])
            continue
        n = i if i < 31 else i - 5
        c = hue(n * 17, 59, 0.38)
        mx, my = [(-16, -16), (4, -16), (-16, 4), (4, 4)][n % 4]
        mark = [(12, 12, mx, my, hue(n * 17, 59, 0.8))]
        if n // 4 % 2:
            mark.append((36, 5, -18, -2, hue(n * 17, 59, 0.15)))
        f.append([box(40, 40, c)] + mark)
    effect('u/item', f)
    effect('u/bagselectrect', [ring(62, 62, 3, '#fff35a'), ring(64, 64, 3, '#ffffff'),
                                ring(66, 66, 3, '#ffb020'), ring(64, 64, 3, '#ffffff')])


def mall_art():
    """u/mall: the system page's four mall tiles, each drawn at (tile centre x, top + 40):
    3, 6, 9, 12 the tiles (money, fire, formula, double EXP), 4, 7, 10, 13 their names; 15/16
    the blinking glow of a tag at the tile point + (24, 24), 17 and 18 the tags. 0-2 unused."""
    f = [[] for _ in range(19)]
    names = ['金钱', '异火', '丹方', '经验']
    colours = ['#9a6a1a', '#a8402a', '#3a7a5a', '#4a5aa0']
    for i in range(4):
        f[(i + 1) * 3] = [(100, 120, -50, -40, colours[i]),
                          (40, 40, -42, 4, hue(i, 4, 0.75))]
        f[(i + 1) * 3 + 1] = [(84, 30, -42, -34, LIGHT, names[i], INK)]
    f[15] = [box(52, 28, '#fff35a')]
    f[16] = [box(52, 28, '#ff8c00')]
    f[17] = [box(46, 22, '#c0392b', '热卖')]
    f[18] = [box(46, 22, '#c0392b', '超值')]
    effect('u/mall', f)


FIRE_COLOURS = ['#3cb371', '#3a7bd5', '#9b59b6', '#e0632a']


def fire_art():
    """The fire page and the weapon pool. u/dfire: 0-3 the four fires centred on their ring
    slot, 4 the stand under the front slot. u/dfirebg: 0-3 the selected fire's name plate at
    (380, 70), 4 the ring's backdrop at (220, 120) with the turn buttons (< sends 2, > sends 1,
    as Menu_Role's touch boxes). u/chizi: the weapon in its pool at (385, 160), action 0."""
    f = [[(44, 58, -22, -42, c), (20, 30, -10, -22, '#ffe9a0')] for c in FIRE_COLOURS]
    f.append([(90, 14, -45, 22, '#5e3a1e')])
    effect('u/dfire', f)
    names = ['异火一', '异火二', '异火三', '异火四']
    f = [[box(150, 34, c, n)] for c, n in zip(FIRE_COLOURS, names)]
    turn = [(140, 145, '<'), (265, 65, '<'), (265, 145, '>'), (140, 65, '>')]
    f.append([(204, 162, -102, -78, '#2a1a3a')]
             + [(30, 35, x - 220, y - 120, BUTTON, w) for x, y, w in turn])
    effect('u/dfirebg', f)
    pool = [(140, 44, -70, 56, '#2a6a8a'), (22, 150, -11, -100, '#5a5a5a'),
            (30, 14, -15, 30, '#8a6a3a')]
    glow = [(140, 44, -70, 56, '#3f94b8')] + pool[1:]
    effect('u/chizi', [pool, glow], [[0] * 6 + [1] * 6])


def alchemy_art():
    """The alchemy mini-game. u/lianyao: 0 the cursor (centred on the tilt point), 1 the
    cauldron whose inside is the 210 x 135 box from (174, 82) the cursor must stay in, drawn at
    (280, 160); 2 the heat bar's frame and 3 its fill (clipped from x 178), both at (170, 52).
    u/makemedicinefire: 0-4 the fire zone, top-left at its point, 35x40, 40x45, 48x56, 56x60,
    64x72 as Menu_Role sizes it; 5-8 the cursor inside the fire; 9 the smoke that ends a
    failure; 10-13 the flames under the cauldron (action 1, and 0); 14-21 the splash of a
    failure at the bottom, left, top and right (two frames each)."""
    effect('u/lianyao', [
        [box(16, 16, '#ffffff'), box(8, 8, '#2a1c14')],
        [(250, 170, -126, -96, '#6a4a2a'), (210, 135, -106, -78, '#2a1c14'),
         (270, 14, -136, -100, '#8a6a4a')],
        [(236, 24, 0, 0, '#8a6a4a'), (220, 16, 8, 4, BAR)],
        [(220, 16, 8, 4, '#ff5a1a')],
    ])
    sizes = [(35, 40), (40, 45), (48, 56), (56, 60), (64, 72)]
    zone = ['#7a3a1a', '#9a4a1a', '#c0601a', '#e07a20', '#ff9a2a']
    f = [[(w, h, 0, 0, c)] for (w, h), c in zip(sizes, zone)]
    f += [[box(18 + 2 * k, 18 + 2 * k, '#fff35a'), box(8, 8, '#ff5a1a')] for k in (0, 1, 2, 1)]
    f.append([box(26, 26, '#808080'), box(14, 14, '#b0b0b0')])
    f += [[(40 + 8 * k, 20 + 6 * k, -(20 + 4 * k), -(20 + 6 * k), c)]
          for k, c in enumerate(['#ff7a1a', '#ff9a2a', '#ffb83a', '#ff9a2a'])]
    for dx, dy in [(0, 10), (-10, 0), (0, -10), (10, 0)]:
        f.append([box(14, 14, '#ff3a1a'), (8, 8, dx - 4, dy - 4, '#ffd35a')])
        f.append([box(22, 22, '#c02a1a'), (10, 10, 2 * dx - 5, 2 * dy - 5, '#ffd35a')])
    flames = [10, 10, 11, 11, 12, 12, 13, 13]
    effect('u/makemedicinefire', f, [flames, flames])


def skill_art():
    """u/skillicon: the icon of skill 0-10 (0 an empty shortcut), centred on its point."""
    f = [[box(46, 46, '#5a5a5a'), box(34, 34, '#3a3a3a')]]
    f += [[box(46, 46, hue(i, 10, 0.4)), (14, 14, -19, -19, hue(i, 10, 0.8))]
          for i in range(1, 11)]
    effect('u/skillicon', f)


def hud_art():
    """The scene's HUD. u/vk (GameMain.ui5800), each part where its touch box is:
    0 the pad's base and 5 its knob (the pad is drawn from the bottom-left corner, the knob at
    its centre); 1/2 attack at rest/pressed, 3/4 dodge, 18 the fire change, 16/11 eat at
    rest/in use (all drawn from a bottom corner); 9 the menu button (top left) and 15 the mall
    button (top right); 6 the status panel with 7 the HP fill (from x 46, 126 wide), 13 its
    low-HP blink, 8 the SP fill (from x 50, 89 wide) and 14 its full blink. 19-34 the skill
    buttons centred on their circles: skill id n shows frame skillIconIndex[2n] (19, 21, 23,
    25 ... for ids 1, 2, 3, 5 ...); the frames between are their dim unusable forms, which the
    code never picks. 10, 12 and 17 (unused) are menu, mall and eat pressed.
    u/ui (World.ui, loaded but never drawn): one frame, the status panel.
    u/boss: the boss's HP bar at (screen centre, bottom - 47): 2 the lower half's fill, 1 the
    upper half's, both 204 wide and clipped by the code, 0 the frame with its label."""
    f = [[] for _ in range(35)]
    f[0] = [(110, 110, 15, -110, '#20202070'), (90, 90, 25, -100, '#40404050')]
    f[5] = [box(44, 44, '#e8e0d0c0'), box(20, 20, '#a09080c0')]
    f[1] = [(80, 80, -99, -83, '#b8402aE0', '攻击')]
    f[2] = [(80, 80, -99, -83, '#ffb060', '攻击', INK)]
    f[3] = [(50, 50, -54, -135, '#2b6fa8E0', '闪避')]
    f[4] = [(50, 50, -54, -135, '#8fd0ff', '闪避', INK)]
    f[18] = [(48, 48, -49, -193, '#c0392bE0', '变身')]
    f[16] = [(52, 52, 0, -242, '#2f7d32E0', '吃药')]
    f[11] = [(52, 52, 0, -242, '#a5e0a8', '吃药', INK)]
    f[17] = f[11]
    f[9] = [(44, 44, 0, 0, '#6b4a2aE0', '菜单')]
    f[10] = [(44, 44, 0, 0, SEL, '菜单', INK)]
    f[15] = [(44, 44, -44, 0, '#b8402aE0', '商城')]
    f[12] = [(44, 44, -44, 0, SEL, '商城', INK)]
    f[6] = [(178, 40, 0, 0, '#00000080'), (128, 14, 45, 7, '#3a0a0a'), (91, 10, 49, 25, '#0a1a3a')]
    f[7] = [(126, 12, 46, 8, '#e03030')]
    f[13] = [(126, 12, 46, 8, '#ffb0b0')]
    f[8] = [(89, 8, 50, 26, '#3090ff')]
    f[14] = [(89, 8, 50, 26, '#c0f0ff')]
    ids = [1, 2, 3, 5, 6, 7, 8, 9]
    for k, n in enumerate(ids):
        f[19 + 2 * k] = [box(50, 50, hue(n, 10, 0.4) + 'E0', '技%d' % n)]
        f[20 + 2 * k] = [box(50, 50, '#5a5a5aE0', '技%d' % n, '#b0b0b0')]
    effect('u/vk', f)
    effect('u/ui', [f[6]])
    effect('u/boss', [
        ring(208, 14, 2, '#f0d080', -104, -7) + [(40, 16, -146, -8, '#5a1010', '首领')],
        [(204, 10, -102, -5, '#e07a1a')],
        [(204, 10, -102, -5, '#b01818')],
    ])


NUM_CELLS = '0123456789+-%\u00d7'


def number_art():
    """Digits as glyphs, outlined in black. u/n0-u/n8 (World.numImg, Draw.drawNum's styles):
    a strip of 14 equal cells '0123456789+-%×' each; the code uses style 1 (counts, the brew
    countdown) and 7 (a dialog's number). u/shuzi (Draw.drawHurtNum): frame type * 10 + d is
    digit d, one part centred on the point: type 0 a hit on an enemy (white), 1 a critical
    hit (yellow, larger), 2 damage to the hero's side (red)."""
    colours = ['#ffffff', '#ffd34d', '#7CFC00', '#ff5050', '#5ab4ff', '#ff9a2a', '#5ae0e0',
               '#ffb0d0', '#c080ff']
    w, h = 11, 24                                       # glyphs of 14 pt
    for s, c in enumerate(colours):
        image('u/n%d' % s, w * len(NUM_CELLS), h,
              [(i * w, 0, w, h, 'none', ch, c, 'black') for i, ch in enumerate(NUM_CELLS)])
    f = []
    for c, (w, h) in [('#ffffff', (14, 30)), ('#ffee4b', (18, 40)), ('#ff3030', (14, 30))]:
        f += [[box(w, h, 'none', str(d), c, 'black')] for d in range(10)]
    effect('u/shuzi', f)


def check_in_art():
    """u/ui2: the daily check-in panel, all frames drawn at the screen's centre. 0 the panel
    with its title and the four days' slots (the rewards are u/item frames at (±163 / ±53,
    +32)); 1-4 the ring round day 1-4's slot (today's); 5 the check-in button, where its
    touch box is (-30, +92, 60 x 60)."""
    xs = [-163, -53, 57, 163]
    days = ['第一天', '第二天', '第三天', '第四天']
    f0 = [(440, 280, -220, -128, DARK), (160, 24, -80, -126, BUTTON, '每日签到')]
    for x, d in zip(xs, days):
        f0 += [(80, 20, x - 40, -32, INFO, d, '#f9da90'), (80, 80, x - 40, -8, '#6b4a2a')]
    f = [f0] + [ring(88, 88, 4, '#fff35a', x - 44, -12) for x in xs]
    f.append([(60, 60, -30, 92, '#d9a441', '签到', INK)])
    effect('u/ui2', f)


def world_art():
    """Marks drawn in the scene, at a sprite's feet. u/biaozhi (Sprite_NPC's quest mark above
    the head): action 0 a quest to take (!), 1 one running (grey ?), 2 one to hand in (gold
    ?), each bobbing. n/shadow: frame n a shadow 20 + 6n wide (the sprite's shadow byte).
    n/effect (World.effect): 16 actions of plain bursts, rings, columns and rising squares;
    the code starts 0 (a hit), 3 (stunned, stars over the head), 4 and 6 (healing), 5 (level
    up), 7 (a prize picked up), and data the rest. n/face (script emotes over a sprite, drawn
    from 5 left of and 50 above its feet): 16 actions, a bubble popping up with a mark."""
    marks = [('!', '#f2d21b', INK), ('?', '#9a9a9a', 'white'), ('?', '#f2b21b', INK)]
    f = []
    for w, c, t in marks:
        f += [[(16, 22, -8, -76, c, w, t)], [(16, 22, -8, -72, c, w, t)]]
    effect('u/biaozhi', f, [[2 * a] * 5 + [2 * a + 1] * 5 for a in range(3)])

    effect('n/shadow', [[box(20 + 6 * n, 6 + n, '#00000058')] for n in range(12)])

    f, acts = [], []
    styles = ['burst', 'burst', 'burst', 'stars', 'rise', 'column', 'ring', 'rise',
              'burst', 'rise', 'column', 'burst', 'ring', 'ring', 'column', 'burst']
    colours = ['#fff6a0', '#ff9a2a', '#ff4a2a', '#f2d21b', '#5ae05a', '#ffd34d', '#a0ffa0',
               '#fff35a', '#7ae0ff', '#b05ae0', '#a0c8ff', '#8040c0', '#ffa040', '#f0f0f0',
               '#ff5050', '#ff90c0']
    for style, c in zip(styles, colours):
        start = len(f)
        for k in range(4):
            if style == 'burst':
                s = [10, 20, 30, 22][k]
                parts = [(s, s, -s // 2, -28 - s // 2, c)]
            elif style == 'stars':
                pts = [(-14, 0), (0, -6), (14, 0), (0, 6)]
                parts = [(8, 8, x - 4, -60 + y, c) for x, y in (pts[k:] + pts[:k])[:3]]
            elif style == 'rise':
                parts = [(10, 10, x - 5, -14 - 10 * k + y, c)
                         for x, y in [(-14, 6), (0, 0), (14, 6)]]
            elif style == 'column':
                parts = [(28, 20 + 20 * k, -14, -20 - 20 * k, c + 'C0')]
            else:
                parts = ring(20 + 14 * k, 10 + 6 * k, 3, c, -(10 + 7 * k), -(5 + 3 * k))
            f.append(parts)
        acts.append([start + k for k in (0, 1, 2, 3, 2, 3)])
    effect('n/effect', f, acts)

    f, acts = [], []
    faces = [('!', '#fff35a'), ('?', '#a0d8ff'), ('…', '#e0e0e0'), ('!!', '#ff8080'),
             ('?!', '#ffd080'), ('♪', '#b0ffb0'), ('汗', '#a0e0ff'), ('怒', '#ff6060'),
             ('!', '#ffffff'), ('?', '#ffffff'), ('…', '#c0c0ff'), ('心', '#ffb0d0'),
             ('睡', '#c0c0c0'), ('喜', '#fff0a0'), ('惊', '#ffc0a0'), ('哭', '#a0c0ff')]
    for w, c in faces:
        start = len(f)
        f += [[(14, 12, -2, -16, c)], [(30, 26, -10, -34, c, w, INK)]]
        acts.append([start] * 2 + [start + 1] * 8)
    effect('n/face', f, acts)


def portrait_art():
    """f/<n>: dialog portraits, drawn up from the screen's bottom-right corner; Dialog takes
    the first part's -dx as the portrait's width and keeps its text clear of it. f/0 is the
    hero, f/1 the first NPC slot; the rest for s/nh.hy's face ids (0-19 here)."""
    for n in range(20):
        c = '#3a5a8a' if n == 0 else hue(n * 7, 20, 0.45)
        effect('f/%d' % n, [[(100, 130, -100, -130, c), (60, 56, -80, -64, hue(n * 7, 20, 0.25)),
                             (40, 40, -70, -112, '#e8c8a0')]])


def plain_images():
    """Plain images. u/loading1 and u/loading2 (Menu_Role.drawLoading): a vertical gauge
    centred on the screen, its inside (152 high) revealed from the top as the scene loads.
    u/bf: the speech bubbles' background (Sprite_Dialog loads it; nothing draws it).
    u/guang (Play.drawRGB, script screen effect 4): the top-left quarter of a spotlight, drawn
    four times mirrored round a sprite, so its clear corner is the bottom right."""
    image('u/loading1', 72, 164, [(0, 0, 72, 164, '#5e3000'), (8, 6, 56, 152, '#1a0e08')])
    image('u/loading2', 56, 152, [(0, 0, 56, 152, '#e0a030'), (6, 0, 10, 152, '#f5d070')])
    image('u/bf', 64, 32, [(0, 0, 64, 32, '#fffdf0')])
    image('u/guang', 96, 96, [(0, 0, 96, 28, '#000000f0'), (0, 28, 28, 68, '#000000f0'),
                              (28, 28, 68, 20, '#00000090'), (28, 48, 20, 48, '#00000090')])


GROUPS = [logo_and_menu, menu_frames, ui_tiles, item_art, mall_art, fire_art, alchemy_art,
          skill_art, hud_art, number_art, check_in_art, world_art, portrait_art, plain_images]


if __name__ == '__main__':
    # python3 tools/assets.py [group ...]: all groups, or only the named ones
    names = sys.argv[1:]
    for g in GROUPS:
        if not names or g.__name__ in names:
            g()
