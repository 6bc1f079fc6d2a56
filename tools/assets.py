#!/usr/bin/env python3
"""Writes the game's placeholder assets into src/main/assets: plain solid shapes, a word on the
buttons that need one, and the data files in their plainest working form. The byte layouts are
the ones the loaders in src/main/java read (big-endian DataInputStream). Needs ImageMagick's
convert and the WenQuanYi Micro Hei font (Debian: imagemagick, fonts-wqy-microhei).
Run from the project root: python3 tools/assets.py
"""
import os
import struct
import subprocess

ROOT = 'src/main/assets/'
FONT = '/usr/share/fonts/truetype/wqy/wqy-microhei.ttc'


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
    """A PNG of w x h, transparent, with shapes (x, y, w, h, colour[, word]) drawn in order."""
    cmd = ['convert', '-size', '%dx%d' % (w, h), 'xc:none', '-font', FONT]
    for sh in shapes:
        x, y, sw, sht, colour = sh[:5]
        cmd += ['-fill', colour, '-draw', 'rectangle %d,%d,%d,%d' % (x, y, x + sw - 1, y + sht - 1)]
        if len(sh) > 5 and sh[5]:
            word = sh[5]
            em = sum(1 if ord(c) > 255 else 0.6 for c in word)
            size = max(8, min(sht * 0.6, sw / em * 0.9))
            cmd += ['-fill', sh[6] if len(sh) > 6 else 'white', '-pointsize', '%d' % size,
                    '-gravity', 'NorthWest',
                    '-annotate', '+%d+%d' % (x + (sw - size * em) / 2, y + (sht - size * 1.15) / 2),
                    word]
    path = ROOT + name + '.png'
    os.makedirs(os.path.dirname(path), exist_ok=True)
    subprocess.run(cmd + ['-strip', 'PNG32:' + path], check=True)


def effect(name, frames, actions=None):
    """An effect file name.hy and its image. frames: one list of parts per frame, each part
    (w, h, dx, dy, colour[, word]) drawn with its top-left at the sprite's point + (dx, dy).
    Parts become modules laid out side by side in the image. actions: lists of frame indexes,
    one entry per game frame (default: action i shows frame i)."""
    modules, shapes, x = [], [], 0
    fdata = []
    for parts in frames:
        row = []
        for (w, h, dx, dy, colour, *word) in parts:
            modules.append((h, w, x, 0))
            shapes.append((x, 0, w, h, colour) + tuple(word))
            row.append((len(modules) - 1, 0, dx, dy))
            x += w
        fdata.append(row)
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
    image(name, max(x, 1), max([s[3] for s in shapes] + [1]), shapes)


def box(w, h, colour, word=None, text='white'):
    """One part centred on the sprite's point."""
    return (w, h, -(w // 2), -(h // 2), colour) + ((word, text) if word else ())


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
    write('w/wn.hy', tr(['新手村', '新手村'] * 2, 'utf'))


def menu_frames():
    """u/frame: the boxes of the menus and dialogs (Menu_Role.menuBgFrame)."""
    f = [[] for _ in range(29)]
    f[0] = [box(200, 70, '#5e3000')]                    # a slot or choice box
    f[1] = [box(200, 70, '#d9a441'), box(190, 60, '#5e3000')]   # the same, selected
    for i in range(2, 10):                              # corners
        f[i] = [box(10, 10, '#5e3000')]
    f[14] = f[15] = [(4, 40, -2, 0, '#8a5a2b')]         # left and right edges
    f[16] = f[17] = [(40, 4, 0, -2, '#8a5a2b')]         # top and bottom edges
    for i in range(18, 25):
        f[i] = [box(10, 10, '#8a5a2b')]
    f[25] = [box(60, 30, '#3c9a3c', '开')]              # music/sound on
    f[26] = [box(60, 30, '#7a7a7a', '关')]              # off
    f[27] = [box(60, 30, '#3c9a3c', '开')]
    f[28] = [box(60, 30, '#7a7a7a', '关')]
    effect('u/frame', f)


def ui_tiles():
    """u/ut: the role menu's and the popups' tiles (Menu_Role.uiTile)."""
    f = [[] for _ in range(41)]
    f[19] = [(10, 24, -5, 0, '#f2d21b')]                # scroll thumb
    f[37] = [box(6, 6, '#5e3000')]
    f[38] = [(4, 160, -2, 0, '#8a5a2b')]                # scroll track
    effect('u/ut', f)


if __name__ == '__main__':
    logo_and_menu()
    menu_frames()
    ui_tiles()
